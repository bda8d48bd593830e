/*
 * Holds a title and tip for a data level, plus a detail tip.
 */
package com.normerio.been

class EsimTipVO {
    /**
     * 流量等级的标题
     */
    var dataTitle = ""

    /**
     * 流量等级的提示
     */
    var dataTip = ""

    /**
     * 详情的提示
     */
    var detailTip = ""
}
