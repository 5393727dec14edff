package com.fenrora.hongniang.response.socketResponse;

import com.fenrora.hongniang.response.shortResponse.WishListBean;

import java.util.List;

/**
 * A public list field read directly, its entries typed as WishListBean.ResDTO.
 */
public class XQWishListBean {
    public List<WishListBean.ResDTO> wishList;
}
