package com.fenrora.hongniang.mvp.view;

/**
 * 描述：用户相关
 */
public interface UserView extends IView {
    /**
     * Each constant is a what code passed to IView.success. Views branch on the number, not the
     * name, so a new code should take a number no other code the same view handles already uses.
     */
    int POST_GOLD_AGREE = 20032;//审核结果回调

    int USER_CANCEL = 20075;
    int USER_CANCEL_CODE = 20076;
    int GET_ADDRESS_CHECK = 20077;

    int GET_SHOP_LIST = 20078;
    int GET_SHOP_DETAIL = 20079;
    int PLAY_PUMPKIN_ALL_RECORD = 20080;
    int PLAY_PUMPKIN_PERSON_RECORD = 20081;
    int WISH_LIST_GIFT = 20082;
    int QUERY_IS_SHIELD = 20083;
    int SET_SHIELD_RESULT = 20084;
    int NO_BROAD_RESULT = 20085;//全网解除首播结果及时间
    int FIVE_STAR_LEADER_TOTAL = 20086;//总奖励
    int FIVE_STAR_LEADER_REWARD = 20087;//总累计奖励记录详情
    int CATCH_DOLL_RECORD = 20088;//抓娃娃记录
    int MY_CATCH_DOLL_RECORD = 20089;//我的记录
    int GET_RED_PACKET_RECORD = 20090;//收红包记录
    int GET_RED_PACKET_RECORD_MINE = 20091;//抢红包记录
    int SEND_RED_PACKET_RECORD = 20092;//发红包记录

    int DIAMOND_RECORD = 20093;//钻石记录

    int BIND_PHONE_CODE = 20094;//绑定得到验证码回调
    int ALIPAY_RECORD = 20095;//提现记录
    int ALIPAY_SIGN = 20096;

    int BIND_ALIPAY_ACCOUNT = 20097;//绑定支付宝回调

    int TENCENT_FACE_INFO = 20098;//腾讯云：人脸核身解析
    int TENCENT_FACE_CHECK = 20099;//腾讯云：人脸核身检测
    int LOOK_ME_WHO_STATE = 20100;//看过我的小红圈
    int EDIT_USER_AVATAR = 20101;//编辑头像提交
    int CHECK_USER_AVATAR = 20102;//更新头像最后结果

    int EDIT_NICKNAME = 20103;//编辑昵称提交
    int EDIT_DECLARATION = 20104;//编辑宣言提交

    /**
     * 20105 is the highest code in the 20000 band, so a new code there would start at 20106.
     */
    int APP_VERSION_UPDATE_STATE = 20105;//版本更新状态

    /**
     * From here the values drop back to the lower part of the 20000 band; file order does not
     * follow the numbers.
     */
    int DYNAMIC_PUBLISH = 20024;//动态发布

    int DYNAMIC_COMMENT = 20027;//动态评论
    int DYNAMIC_REPLY = 20028;//动态评论回复

    int GET_COMMENT_DETAIL = 20029;//评论列表详情

    int POST_FRIENDS_DEL = 20030;//移除好友

    int GET_GOLD_CONDITION = 20031;//调用检测接口

    int GET_INVITE_COUPON = 20033;//调用红娘豆明细列表信息

    int GET_SHARE_DETAIL = 20034;//获取分享送红豆

    int GET_EXCHANGE = 20035;

    int GET_MONEY_LIST = 20036; //提现，获取红娘币列表
    int GET_MONEY_INFO = 20037; //提现，获取红娘币明细信息
    int GET_MONEY_MORE = 20038; //提现，红娘币列表加载更多
    int GET_MONEY_BROWSE = 20039; //提现，红娘币列表增加浏览量
    int GET_MONEY_BROWSE_RESULT = 20040; //提现，红娘币列表增加浏览量
    int GET_MONEY_REWARD = 20041;

    int GET_SHARE_MONEY_RECORD = 20042; //查询分享红娘币记录

    int UPLOAD_REPORT_PIC = 20043; //上传举报图片
    int UPLOAD_REPORT_CONTENT = 20044; //提交举报信息

    int GET_PHONE_CODE = 20045; //获取验证码
    int BIND_PHONE = 20046; //绑定手机

    int GET_CJ_LIST = 20047; //获取群主福利信息
    int GET_CJ_LIST2 = 20048; //获取群主福利信息(单独领)

    int GET_TREE_INFO = 20049; //获取浇树送胡萝卜信息

    int GET_TREE_TREND = 20050; //获取小树成长动态
    int BIND_PHONE_MOBILE = 20051; //上传图片并修改手机号
    int BIND_PHONE_MOBILE2 = 20052; //上传图片并修改手机号

    int CJJL = 20053; //最高成交记录

    int GET_CHILDREN_DAY = 20054; // 儿童节


    int POST_AGE = 20055; //提交年龄

    int GET_CHECK_DETAIL = 20056; //获取审核记录详情
    int GET_ONE_YEAR_INFO = 20057;
    int GET_ONE_YEAR_RECORD = 20058;
    int GET_ROOM_TASK = 20059;

    /**
     * The 10000 and 11000 bands start here, again not in numeric order.
     */
    int GET_DIALOG_USER_PREFER = 10012; //获取prefer情况
    int GET_DIALOG_USER_INTEREST = 10013; //获取Interest情况
    int GET_FRIEND_LIST = 10015; //获取Friend列表情况
    int FRIEND_AGREE = 10016; //Friend同意
    int FRIEND_REFUSE = 10017; //Friend拒绝
    int FRIEND_DELETE = 10018; //Friend删除

    int CHOOSE_GENDER = 10019; //选择性别

    int GET_DIALOG_USER_INFO = 10020; //获取群主信息

    int GET_CONFIG = 10021; //获取config信息

    int GET_RANK_RECORD = 10022; //获取排行榜

    int GET_RANK_INVITE = 10023; //获取邀请排行榜
    int GET_RANK_INCOME = 10024; //获取收益排行榜

    int GET_INVITE = 10025; //获取邀请码
    int GET_INVITE_NUM = 10026; //获取邀请好友数量列表
    int GET_INVITE_LIST = 10027; //获取邀请好友列表

    int GET_TEST_CONFIT = 10028; //获取测试c-config

    int GET_LOCATION = 10031; //获取位置
    int UPLOAD_VOICE = 10032; //上传音频

    int JOIN_TEAM = 10030; //加入战队

    int SUPER_SEARCH = 11011; //超级搜索

    int HN_UNBIND = 11010; //红娘：注销

    int CONFIRM_LEVEL_UP = 11013; //普通用户：确认升级

    int GET_INCOME_MONTH_DETAIL = 11014; //收入明细：月度
    int GET_INCOME_DAY_FROM_MONTH = 11015; //收入明细：月度详情：日期列表

    int AGREE_UPGRADE = 11012; //确认升级

    int GET_TEAM_LIST = 11005; //获取战队和系统消息列表

    int GET_HN_LEVEL_UP = 11003; //红娘升级
    int CONFIRM_HN_LEVEL_UP = 11004; //确认等级

    int GET_HN_INVITE = 11002;
    int GET_POINT_RECORD = 11001; //积分记录

    int GET_MONTH_POINT = 11000; //获取本月积分内容

    int GET_INCOME_ALL = 11008; //收益排行:所有
    int GET_INCOME_DETAIL = 11009; //收益排行:所有详情

    int GET_INCOME_DAY = 11006; //收益排行:日
    int GET_INCOME_DAY_BACK = 11007; //收益排行:日
    int GET_INCOME_MONTH = 11007; //收益排行:月


    /**
     * Each order code is followed by its result code one higher, e.g. 10061 then 10062.
     */
    int APP_PAY_ORDER = 10061; //支付下订单
    int APP_PAY_RESULT = 10062; //支付结果

    /**
     * The variants ending in 2 are the first ones plus 10, e.g. APP_PAY_ORDER 10061 and
     * APP_PAY_ORDER2 10071.
     */
    int APP_PAY_ORDER2 = 10071; //红豆支付下订单
    int APP_PAY_RESULT2 = 10072; //红豆支付结果

    int APP_PAY_ORDER_ALI = 10063; //支付宝支付下订单
    int APP_PAY_ORDER_ALI2 = 10073; //支付宝支付下订单
    int APP_PAY_RESULT_ALI = 10064; //支付宝支付结果
    int APP_PAY_RESULT_ALI2 = 10074; //支付宝支付结果

    int GET_WITH_DRAW = 20007; //开始就提现
    int GET_BLESS_INFO = 20011; //获取祝福名片设置内容
    int GET_DD_KEEP = 20009; //生成订单
    int GET_GROUP_LIST = 10040; //获取群组列表
    int GET_GROUP_DETAIL = 10041; //获取群组详情
    int GET_GROUP_MEMBERS = 10042; //获取群组成员
    int GET_GROUP_LOGS = 10043; //获取群组成员申请记录
    int GET_GROUP_QUERY = 10044; //搜索群成员
    int GET_GROUP_MEMBER_IN_CHATROOM = 10052; //获取聊天室信息
    int GET_GROUP_MEMBER_IN_CHATROOM_FEMALE = 10045; //聊天室随机女嘉宾
    int GET_GROUP_MEMBER_IN_CHATROOM_MALE = 10046; //聊天室随机男嘉宾
    int GET_BANNER = 10050;
    int GET_MAIN_PAGE = 10002; //首页
    int GET_MAIN_PAGE_DETAIL = 10003; //首页攻略
    int GET_MAIN_PAGE_GIFT = 10004; //首页礼物
    int GET_MAIN_PAGE_DIALOG = 10005; //弹窗
    int GET_FAMILIAR = 10051;
    int GET_FAMILIAR_MALE = 10006; //聊天室随机男嘉宾
    int GET_FAMILIAR_FEMALE = 10007; //聊天室随机女嘉宾
    int GET_RANK_FANS = 10008;
    int UPLOAD_AVATAR = 10009; //上传头像
    int GET_MONEY_RECORD = 10010; //获取红娘币记录
    int GET_PRIVATE_MESSAGE = 10011; //获取最近联系人


    int GET_VIP_REWARD = 20001; //vip奖励
    int GET_VIP_REWARD_LIST = 20002; // vip记录
    int GET_VIP_MONEY_RECORD = 20003; // vip记录
    int GET_JDD = 20004;
    int GET_DD = 20005;
    int GET_LEVEL_UP = 20006; //开始升级
    int GET_PUNISH = 20008; //惩罚
    int GET_CARD_INFO = 20010; //名片
    int GET_XQ_RECORD = 20013; //获取小树记录
    int POST_COMMENT = 20014; //提交留言
    int GET_TREND_LIST = 20015; //获取动态列表
    int GET_TREND_DETAIL = 20016; //获取动态详情
    int POST_TREND_LIKE = 20017; //喜欢
    int POST_TREND_DISLIKE = 20018; //取消喜欢
    int POST_TREND_DELETE = 20019; //删除动态
    int POST_TREND_CHECK = 20020; //审核动态
    int POST_COMMENT_DELETE = 20021; //删除评论
    int POST_REPLY_DELETE = 20022; //删除评论回复

    int UPLOAD_PIC = 20023; //上传图片

    int POST_COMMENT_LIKE = 20025; //评论点赞
    int POST_COMMENT_DISLIKE = 20026; //评论取消点赞

    /**
     * 9999 is the lowest code, just below APP_LOGIN at 10000.
     */
    int APP_LOGIN_PHONE = 9999; //契约登录
    int APP_LOGIN = 10000; //契约登录
    int GET_CONNECTOR = 10001; //获取连接器


    int GET_SHARE_CODE = 20012; //获取分享码

}
