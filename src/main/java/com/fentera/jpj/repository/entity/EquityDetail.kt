package com.fentera.jpj.repository.entity

/**
 * The detail of the user's dividend rights. No caller reads a field of it yet.
 */
class EquityDetail
