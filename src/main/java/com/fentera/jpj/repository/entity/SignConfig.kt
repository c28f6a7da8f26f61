package com.fentera.jpj.repository.entity

/**
 * One day of the check-in reward plan, as CheckInBean.signConfig carries it; the app reads no
 * field of it.
 */
class SignConfig
