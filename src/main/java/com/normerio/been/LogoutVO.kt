/*
 * Empty class with no fields or behavior.
 */
package com.normerio.been

class LogoutVO
