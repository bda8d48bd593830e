// Stand-in for Umeng's Huawei push channel, org.android.agoo.huawei.HuaWeiRegister (not served by any
// registry): registering does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
