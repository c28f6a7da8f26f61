package com.fentera.jpj.repository.entity

/**
 * Goods the user holds, as FamilyBean.userPackageList carries them; the app reads no field of it.
 */
class UserPackage
