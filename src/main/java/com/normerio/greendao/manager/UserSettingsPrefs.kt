package com.normerio.greendao.manager

/** The settings store is GreenDaoManager; callers reach it under this name too. */
typealias UserSettingsPrefs = GreenDaoManager
