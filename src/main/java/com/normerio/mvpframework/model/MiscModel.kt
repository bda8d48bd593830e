/*
 * Declares MiscModel, a class with no members.
 */
package com.normerio.mvpframework.model

class MiscModel
