/*
 * Subclasses SmsRepository2 without adding or overriding any members.
 */
package com.normerio.mvpframework.model

class SmsRepositoryImpl : SmsRepository2()
