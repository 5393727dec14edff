package com.fenrora.hongniang.response.shortResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without an explicit serialVersionUID, so the runtime derives one from the class
 * shape. Adding, removing or retyping a field stops earlier serialized copies from being read.
 */
public class MainUIUpdateBean implements Serializable {
    public List<String> tabText;      //主页tab文字 0：活动   1：推荐   2：热门   3：交友
    public int topTextColor;          //顶部信息文字颜色
    public int unSelectTopTextColor;  //顶部未选中信息文字颜色
    public int searchBorderRes;       //搜索框背景
    public int searchBottomImage;     //搜索框中间聚友图标
    public List<Integer> selectImageRes; //底部tab选中图标
    public List<Integer> unSelectImageRes; //底部tab未选中图标
    public int selectTextColor;       //底部tab选中文字颜色
    public int unSelectTextColor;     //底部tab未选中文字颜色
    public boolean isExitBg;          //是否修改背景
    public int topColor;              //标题栏背景颜色
    public int searchBottomBg;        //搜索框中间背景
    public int searchBg;              //搜索框背景颜色
    public int drawableCorner;        //背景边角
    public int createIcon;           //创建直播间图标
}
