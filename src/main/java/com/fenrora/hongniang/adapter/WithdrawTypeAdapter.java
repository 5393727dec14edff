/*
 * Renders withdrawal-method cards for WithdrawTypeBean entries through BaseQuickAdapter, which
 * inflates adapter_withdraw_type and calls convert for each row. convert picks a branch by
 * payType. The older WeChat and Alipay branches set all their views in their own chains. The newer
 * WeChat, Alipay and bank-card branches first run setCommonUI for the shared lock, bind and
 * selection views, then set their icon, titles and payee text. Taps on the bind, second bind and
 * description views are registered as child clicks for the owning screen to handle.
 */
package com.fenrora.hongniang.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part3.activity.WithDrawActivity;
import com.fenrora.hongniang.response.shortResponse.WithdrawTypeBean;

public class WithdrawTypeAdapter extends BaseQuickAdapter<WithdrawTypeBean,BaseViewHolder> {

    public WithdrawTypeAdapter() {
        super(R.layout.adapter_withdraw_type);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WithdrawTypeBean bean) {

        // Old WeChat card: grey background when locked or unbound, green otherwise; setGone(id,
        // true) shows a view and false hides it. For example, isLock=true with bindState=true
        // shows the warning row and maintain button and hides the description, hint and choose
        // button. With isLock=false and bindState=true the choose button shows instead, reading
        // 已选择 when isSel is set.
        if (bean.payType == WithDrawActivity.WITH_DRAW_WECHAT){
            baseViewHolder.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_wechat)
                    .setBackgroundRes(R.id.cl_bg,(bean.isLock || !bean.bindState)? R.drawable.shape_cccccc_8dp : R.drawable.shape_57be6a_8dp)
                    .setText(R.id.tv_title,bean.bindState ? "提现到微信" : "当前未绑定微信")
                    .setGone(R.id.tv_withDrawAdapter_bind, false)
                    .setGone(R.id.cl_alipay_content, false)
                    .setGone(R.id.tv_desc,(!bean.isLock || !bean.bindState))
                    .setGone(R.id.tv_wechat_hint, (!bean.isLock || !bean.bindState))
                    .setGone(R.id.ll_warn_con, (bean.isLock && bean.bindState))
                    .setGone(R.id.tv_maintain_btn,(bean.isLock && bean.bindState))
                    .setGone(R.id.tv_choose,(!bean.isLock && bean.bindState))
                    .setBackgroundRes(R.id.tv_choose,(bean.isSel ? R.drawable.bg_rect_e6ffffff_10 : R.drawable.shape_80ffffff_8dp_half_bg))
                    .setText(R.id.tv_choose,(bean.isSel ? "已选择" : "选择"))
                    .setGone(R.id.tv_bind_btn, !bean.bindState)
                    .setTextColor(R.id.tv_bind_btn, mContext.getResources().getColor(R.color.color_57be6a))
                    .setText(R.id.tv_warn,bean.hint)
                    .setGone(R.id.tv_alipay_hint,false)
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer,false)
            ;
        }else if (bean.payType == WithDrawActivity.WITH_DRAW_ZFB){//支付宝
            // Alipay card: the payee block and choose button appear only when bound and unlocked.
            // The extra bind view also needs isAlipayShow, and the binding hint shows only when
            // unbound.
            baseViewHolder.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_zfb)
                    .setBackgroundRes(R.id.cl_bg,(bean.isLock || !bean.bindState)? R.drawable.shape_cccccc_8dp : R.drawable.shape_57be6a_8dp)
                    .setText(R.id.tv_title,(bean.bindState ) ?"提现到支付宝": "当前未绑定支付宝")
                    .setGone(R.id.tv_withDrawAdapter_bind, (bean.bindState && bean.isAlipayShow && !bean.isLock))
                    .setGone(R.id.tv_maintain_btn, (bean.isLock && bean.bindState))
                    .setGone(R.id.cl_alipay_content, ( !bean.isLock&& bean.bindState))
                    .setGone(R.id.tv_bind_btn,!bean.bindState)
                    .setTextColor(R.id.tv_bind_btn, mContext.getResources().getColor(R.color.color_57be6a))
                    .setGone(R.id.tv_alipay_hint,!bean.bindState)
                    .setText(R.id.tv_alipay_hint,"提现必须绑定与实名认证一致姓名的支付宝帐号！")
                    .setGone(R.id.tv_choose,( !bean.isLock && bean.bindState))
                    .setBackgroundRes(R.id.tv_choose,(bean.isSel ? R.drawable.bg_rect_e6ffffff_10 : R.drawable.shape_80ffffff_8dp_half_bg))
                    .setText(R.id.tv_choose,(bean.isSel ? "已选择" : "选择"))
                    .setGone(R.id.ll_warn_con, (bean.isLock && bean.bindState))
                    .setText(R.id.tv_alipay_name_desc,"收款人姓名")
                    .setText(R.id.tv_alipay_account_desc,"收款人支付宝账号")
                    .setText(R.id.tv_alipay_name,bean.name)
                    .setText(R.id.tv_alipay_account, CommonHelper.changeAliPay(bean.account))
                    .setText(R.id.tv_warn,bean.hint)
            ;
            // Hides the two views the payType 1 branch can show and the WeChat container that
            // payType 4 shows, since a recycled holder may come from such a row.
            baseViewHolder.setGone(R.id.tv_desc, false)
            .setGone(R.id.tv_wechat_hint, false)
            .setGone(R.id.ll_adapterWithDrawType_weChatContainer,false)
            ;
        }else if (bean.payType == WithDrawActivity.WITH_DRAW_NEW_WECHAT){
            //微信
            setCommonUI(baseViewHolder, bean);
            // Only this branch shows the WeChat container; the other newer branches hide it, so a
            // reused holder does not keep it.
            baseViewHolder.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_wechat)
                    .setText(R.id.tv_alipay_hint,"提现必须绑定与实名认证一致姓名的微信账号！")
                    .setText(R.id.tv_title,(bean.bindState)?"提现到微信" : "当前未绑定微信")
                    .setText(R.id.tv_alipay_name_desc,"收款人姓名")
                    .setText(R.id.tv_alipay_account_desc,"收款人微信宝账号")
                    .setText(R.id.tv_alipay_name,CommonHelper.changeName(bean.name))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer,true)
            ;

            // The WeChat account line is filled from bean.name.
            baseViewHolder.setText(R.id.tv_weChat_account,bean.name);

        }else if (bean.payType == WithDrawActivity.WITH_DRAW_NEW_ZFB){
            //支付宝
            setCommonUI(baseViewHolder, bean);
            // The name goes through CommonHelper.changeName and the account through changeAliPay
            // before display.
            baseViewHolder.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_zfb)
                    .setText(R.id.tv_alipay_hint,"提现必须绑定与实名认证一致姓名的支付宝帐号！")
                    .setText(R.id.tv_title,(bean.bindState)?"提现到支付宝" : "当前未绑定支付宝")
                    .setText(R.id.tv_alipay_name_desc,"收款人姓名")
                    .setText(R.id.tv_alipay_account_desc,"收款人支付宝账号")
                    .setText(R.id.tv_alipay_name,CommonHelper.changeName(bean.name))
                    .setText(R.id.tv_alipay_account,CommonHelper.changeAliPay(bean.account))
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer,false)
            ;

        }else if (bean.payType == WithDrawActivity.WITH_DRAW_NEW_BANK){
            //银行卡
            setCommonUI(baseViewHolder, bean);
            // Bank cards reuse the Alipay-named views for payee name and account, changing only
            // the labels and the icon.
            baseViewHolder.setImageResource(R.id.iv_icon, R.mipmap.icon_my_with_draw_bank)
                    .setText(R.id.tv_alipay_hint,"提现必须绑定与实名认证一致姓名的银行卡帐号！")
                    .setText(R.id.tv_title,(bean.bindState)?"提现到银行卡" : "当前未绑定银行卡")
                    .setText(R.id.tv_alipay_name_desc,"收款人姓名")
                    .setText(R.id.tv_alipay_account_desc,"收款人银行卡账号")
                    .setGone(R.id.ll_adapterWithDrawType_weChatContainer,false)
                    .setText(R.id.tv_alipay_name,CommonHelper.changeName(bean.name))
                    .setText(R.id.tv_alipay_account,CommonHelper.changeAliPay(bean.account))
            ;

        }

        // Registered on every bind whatever the payType. With BaseQuickAdapter these taps go to
        // the adapter's child-click listener with the row position rather than being handled here.
        baseViewHolder.addOnClickListener(R.id.tv_bind_btn)
        .addOnClickListener(R.id.tv_withDrawAdapter_bind)
        .addOnClickListener(R.id.tv_desc)
        ;
    }

    /**
     * Sets the views that the three newer card types share from bindState, isLock and isSel, so
     * each calling branch only adds its icon and text. Unlike the Alipay branch, the extra bind
     * view here shows whenever the bean is bound, and the old WeChat description and hint are
     * always hidden.
     */
    private void setCommonUI(BaseViewHolder baseViewHolder, WithdrawTypeBean bean){
        baseViewHolder.setBackgroundRes(R.id.cl_bg,(bean.isLock || !bean.bindState)? R.drawable.shape_cccccc_8dp : R.drawable.shape_57be6a_8dp);
        baseViewHolder.setGone(R.id.tv_withDrawAdapter_bind, bean.bindState);

        baseViewHolder.setGone(R.id.tv_desc, false);
        baseViewHolder.setGone(R.id.tv_wechat_hint, false);
        baseViewHolder.setGone(R.id.tv_maintain_btn, (bean.isLock && bean.bindState));
        baseViewHolder.setGone(R.id.tv_bind_btn, !bean.bindState);
        baseViewHolder.setTextColor(R.id.tv_bind_btn, mContext.getResources().getColor(R.color.color_57be6a));

        // The warning row, with its text from bean.hint, appears only for a method that is bound
        // but locked.
        baseViewHolder.setGone(R.id.ll_warn_con, (bean.isLock && bean.bindState));
        baseViewHolder.setText(R.id.tv_warn,bean.hint);

        baseViewHolder.setGone(R.id.cl_alipay_content, (!bean.isLock && bean.bindState));
        baseViewHolder.setGone(R.id.tv_choose,( !bean.isLock && bean.bindState));
        baseViewHolder.setBackgroundRes(R.id.tv_choose,(bean.isSel ? R.drawable.bg_rect_e6ffffff_10 : R.drawable.shape_80ffffff_8dp_half_bg));
        baseViewHolder.setText(R.id.tv_choose,(bean.isSel ? "已选择" : "选择"));
        baseViewHolder.setGone(R.id.tv_alipay_hint,!bean.bindState);
    }

}
