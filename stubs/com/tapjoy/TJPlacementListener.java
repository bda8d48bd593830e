// Stand-in for the Tapjoy SDK (com.tapjoy, not served by any registry): it never connects and no
// placement ever has content.
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onClick(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    default void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }
}
