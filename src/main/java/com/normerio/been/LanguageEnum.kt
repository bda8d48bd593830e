/*
 * Lists three language options: CN, TW and EN.
 */
package com.normerio.been

enum class LanguageEnum{
    CN,
    TW,
    EN
}
