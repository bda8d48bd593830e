package com.normerio.widget

/**
 * Receives the plan confirmed in the change-plan dialog.
 */
abstract class ChangePlanCallback<T> : ResultCallback<T>
