/*
 * Turns a numeric error code sent by the server into the Chinese text shown to the user. One
 * overload takes a pomelo socket message, reads its JSON body into ErrorResponse with Gson, and
 * switches on the code it carries. The other switches on a plain int. Both switches hold the same
 * table: a low range (0 to 102), a 1000-series (1001 to 1082) that reuses some of the low-range
 * wording, and "未知错误" for any code not listed. Only code 1080 looks at anything besides the
 * argument: it reads the stored "userGender" preference to choose between two wordings.
 */
package com.fenrora.hongniang.util;

import com.google.gson.Gson;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.response.socketResponse.ErrorResponse;
import com.melderex.pomelo.protocol.PomeloMessage;

/**
 * Every member is static, and the only fields are string constants. The result of either
 * parseError overload depends on the code alone, except for code 1080, which reads preference
 * state at call time.
 */
public class ParseErrorUtil {

    /**
     * Each constant is named ERROR_ plus the code it stands for, and holds the same wording that
     * the parseError switches return for that code. The switches return their own literals and do
     * not read these constants, so a change of wording has to be made here and in both switch
     * statements. Code 0 has no constant: the switches return "系统繁忙" for it. Code 1080 has no
     * constant because its text depends on the stored gender preference.
     */
    public static final String ERROR_1 = "服务异常";
    public static final String ERROR_2 = "参数错误";
    public static final String ERROR_6 = "签名失败，请重试";
    public static final String ERROR_8 = "用户不存在";
    public static final String ERROR_10 = "token错误";
    public static final String ERROR_11 = "房间已存在";
    public static final String ERROR_12 = "房间不存在";
    public static final String ERROR_13 = "没有权限";
    public static final String ERROR_14 = "头像不存在";
    public static final String ERROR_15 = "头像上限";
    public static final String ERROR_16 = "头像上传失败";
    public static final String ERROR_17 = "动态不存在";
    public static final String ERROR_18 = "评论不存在";
    public static final String ERROR_19 = "回复不存在";
    /**
     * Code 25 speaks of "内容" (content) and code 26 of "资料" (profile), so callers can tell which
     * input was rejected. Code 26 has the same text as 1019. The pairs 49 and 1058, and 63 and
     * 1054, also share identical wording across the two ranges.
     */
    public static final String ERROR_20 = "动态无权限";
    public static final String ERROR_21 = "评论无权限";
    public static final String ERROR_22 = "回复无权限";
    public static final String ERROR_23 = "已经是好友";
    public static final String ERROR_24 = "申请不存在";
    public static final String ERROR_25 = "内容中包含违规字眼，请重新输入";
    public static final String ERROR_26 = "资料中包含违规字眼，请重新输入";
    public static final String ERROR_27 = "群不存在";
    public static final String ERROR_28 = "没有群权限";
    public static final String ERROR_29 = "好友达到上限";
    public static final String ERROR_30 = "不是红娘";
    public static final String ERROR_31 = "已经是红娘";
    public static final String ERROR_32 = "不是督导";
    public static final String ERROR_33 = "条件不足";
    public static final String ERROR_34 = "已经绑定督导";
    /**
     * Codes 40 to 46 cover the phone number and SMS verification flow. Code 42 is the daily cap
     * and code 43 is the too-frequent case, so the two limits give different texts.
     */
    public static final String ERROR_35 = "团队人数上限";
    public static final String ERROR_36 = "因违规被免除红娘资格，不能成为红娘";
    public static final String ERROR_40 = "手机号错误";
    public static final String ERROR_41 = "手机号已被使用";
    public static final String ERROR_42 = "今日获取验证码达到上限";
    public static final String ERROR_43 = "获取验证码过于频繁，请稍候再试";
    public static final String ERROR_44 = "验证码不正确";
    /**
     * Codes 47 and 48 come right after the phone codes. They reject a login or request based on
     * the IP address or the device information.
     */
    public static final String ERROR_45 = "您已绑定手机号";
    public static final String ERROR_46 = "该微信号已被绑定";
    public static final String ERROR_47 = "IP地址异常";
    public static final String ERROR_48 = "设备信息异常";
    public static final String ERROR_49 = "您的资料因为违规已被锁定，15天后自动解封";
    public static final String ERROR_50 = "当前账号正在注销审核，无法登录";
    public static final String ERROR_51 = "商品不存在";
    public static final String ERROR_52 = "红包不存在";
    /**
     * Codes 55 to 58 are the cross-binding conflicts between phone numbers, WeChat accounts and
     * accounts under deactivation review. Their texts tell the user to use a different phone
     * number or WeChat account, not to retry.
     */
    public static final String ERROR_53 = "已领取奖励";
    public static final String ERROR_54 = "道具不足";
    public static final String ERROR_55 = "该手机号已绑定其他微信";
    public static final String ERROR_56 = "当前手机号正在注销审核，请更换手机号绑定";
    public static final String ERROR_57 = "该微信已绑定其他平台账号，请更换其他微信绑定";
    /**
     * Codes 60 to 73 cover Alipay and real-name checks. Code 71 rejects an ID card belonging to a
     * minor, and code 66 tells the user to try again the next day.
     */
    public static final String ERROR_58 = "该微信绑定的账号正在注销中，请更换微信绑定";
    public static final String ERROR_59 = "提交过于频繁，请稍后再试";
    public static final String ERROR_60 = "支付宝注册失败";
    public static final String ERROR_61 = "支付宝提现失败";
    public static final String ERROR_62 = "用户未绑定支付宝";
    public static final String ERROR_63 = "用户未实名认证";
    public static final String ERROR_64 = "未绑定手机号";
    public static final String ERROR_65 = "实名认证信息已使用";
    public static final String ERROR_66 = "今日认证次数达到上限, 请明天再进行认证";
    public static final String ERROR_67 = "身份验证失败";
    public static final String ERROR_68 = "姓名与身份证号不匹配";
    public static final String ERROR_69 = "用户已经实名认证";
    public static final String ERROR_70 = "姓名或身份证号不正确";
    public static final String ERROR_71 = "身份证未成年（未成年人禁止使用本平台）";
    public static final String ERROR_72 = "用户性别错误";
    public static final String ERROR_73 = "请输入正确支付宝账号";
    /**
     * Codes 74, 75 and 77 to 94 have neither a constant nor a case, so both parseError overloads
     * return "未知错误" for them.
     */
    public static final String ERROR_76 = "输入银行卡号有误";
    public static final String ERROR_95 = "头像审核中";
    public static final String ERROR_96 = "照片审核中";
    public static final String ERROR_97 = "上传照片数量已达上限";
    public static final String ERROR_98 = "资料审核中";
    public static final String ERROR_100 = "活动未开启";
    public static final String ERROR_101 = "未达到领奖条件";
    public static final String ERROR_102 = "现已停服";
    /**
     * The 1000-series starts here. Codes 1001 to 1005 repeat the wording of 2, 10, 12, 8 and 13.
     * For example, both 2 and 1001 produce "参数错误", so the text alone does not show which range a
     * code came from.
     */
    public static final String ERROR_1001 = "参数错误";
    public static final String ERROR_1002 = "token错误";
    public static final String ERROR_1003 = "房间不存在";
    public static final String ERROR_1004 = "用户不存在";
    public static final String ERROR_1005 = "没有权限";
    public static final String ERROR_1006 = "已是管理员";
    public static final String ERROR_1007 = "非管理员";
    public static final String ERROR_1008 = "用户不在房间";
    public static final String ERROR_1009 = "用户不在线";
    public static final String ERROR_1010 = "用户在线";
    public static final String ERROR_1011 = "麦上有人";
    /**
     * Codes 95 to 98 report content still under review. Codes 1061 and 1062 carry similar
     * review-pending wording in the 1000-series.
     */
    public static final String ERROR_1012 = "房间已经关注";
    public static final String ERROR_1013 = "房间没有关注";
    public static final String ERROR_1014 = "麦上非此用户";
    public static final String ERROR_1015 = "禁言中";
    public static final String ERROR_1016 = "爱心不足";
    /**
     * Code 102 and code 1082 return the same text, "现已停服" (service stopped). Codes 103 to 1000 are
     * not listed and map to "未知错误".
     */
    public static final String ERROR_1017 = "发送频率过快";
    public static final String ERROR_1018 = "房间已满";
    public static final String ERROR_1019 = "资料中包含违规字眼，请重新输入";
    public static final String ERROR_1020 = "奖励已经领取";
    public static final String ERROR_1021 = "未申请上麦";
    public static final String ERROR_1022 = "用户爱心不足";
    public static final String ERROR_1023 = "未关注公众号";
    public static final String ERROR_1024 = "没有绑定微信";
    public static final String ERROR_1025 = "提现次数不足";
    /**
     * The 30-minute and 3-minute figures in 1026 and 1027 exist only inside the message text.
     * Nothing in this class waits, retries or checks time.
     */
    public static final String ERROR_1026 = "当前提现排队较多，系统繁忙，请30分钟后再试";
    public static final String ERROR_1027 = "两次提现间隔需要大于3分钟";
    public static final String ERROR_1028 = "时长未达标";
    public static final String ERROR_1029 = "奖励已领取";
    public static final String ERROR_1030 = "房间类型错误";
    public static final String ERROR_1031 = "群已经存在";
    public static final String ERROR_1032 = "群不存在";
    public static final String ERROR_1033 = "非群成员";
    public static final String ERROR_1034 = "权限不足";
    public static final String ERROR_1035 = "用户是群主";
    public static final String ERROR_1036 = "群数量上限";
    public static final String ERROR_1037 = "你已加入该群，不需要重复加入";
    public static final String ERROR_1038 = "管理员人数上限";
    public static final String ERROR_1039 = "加群数量已达上限，最多可加入10个群";
    /**
     * Codes 1040 to 1042 name violation levels (二级, 三级, 四级) and their penalties inside the text.
     * Code 1041 blocks withdrawal, while 1040 and 1042 block creation.
     */
    public static final String ERROR_1040 = "无法创建，原因: 二级违规(停播3天)";
    public static final String ERROR_1041 = "无法提现，原因: 三级违规(禁止提现)";
    public static final String ERROR_1042 = "无法创建，原因: 四级违规(停播1天)";
    public static final String ERROR_1043 = "无情侣绑定的申请消息";
    public static final String ERROR_1044 = "已经绑定情侣";
    public static final String ERROR_1045 = "非绑定情侣";
    public static final String ERROR_1046 = "用户不在麦上";
    /**
     * The yuan amounts in 1047 (30) and 1048 (100) are fixed in the strings. If the thresholds
     * change, the texts have to be edited here and in both switches.
     */
    public static final String ERROR_1047 = "上月业绩未达30元，本月达标即可恢复";
    public static final String ERROR_1048 = "上月业绩未达100元，本月达标即可恢复";
    public static final String ERROR_1049 = "非对方的守护";
    public static final String ERROR_1050 = "礼物道具不足";
    public static final String ERROR_1051 = "不在活动时间范围内";
    public static final String ERROR_1052 = "当日领取礼券达到上限";
    public static final String ERROR_1053 = "礼券领取条件未达标";
    public static final String ERROR_1054 = "用户未实名认证";
    public static final String ERROR_1055 = "业绩未达标";
    public static final String ERROR_1056 = "次数不足";
    public static final String ERROR_1057 = "现金余额不足,请退出重新登录后查看";
    public static final String ERROR_1058 = "您的资料因为违规已被锁定，15天后自动解封";
    public static final String ERROR_1059 = "用户被禁止上麦，请联系客服处理";
    public static final String ERROR_1060 = "已实名认证，年龄不可修改";
    public static final String ERROR_1061 = "头像正在审核中";
    public static final String ERROR_1062 = "交友心声正在审核中";
    public static final String ERROR_1063 = "消息中包含违禁词";
    /**
     * Code 1064 is skipped between 1063 and 1065, and 1075 is skipped between 1074 and 1076. Both
     * fall through to "未知错误".
     */
    public static final String ERROR_1065 = "修改次数达到上限";
    public static final String ERROR_1066 = "您因违规已被停播";
    public static final String ERROR_1067 = "商品不存在";
    public static final String ERROR_1068 = "库存不足";
    public static final String ERROR_1069 = "宝箱不存在";
    public static final String ERROR_1070 = "不在挖宝时间内";
    public static final String ERROR_1071 = "不在领奖阶段";
    public static final String ERROR_1072 = "无挖宝奖励";
    public static final String ERROR_1073 = "挖宝奖励已领取";
    public static final String ERROR_1074 = "发送失败，您已被对方屏蔽";
    public static final String ERROR_1076 = "红包不存在";
    public static final String ERROR_1077 = "抢过这个红包";
    public static final String ERROR_1078 = "不在抢红包时间";
    /**
     * Code 1079 contains a newline escape, so its text shows as two lines: a failure line, then an
     * explanation saying the background item can only be given to a 红娘.
     */
    public static final String ERROR_1079 = "赠送失败\n背景装扮只能赠送给红娘奥~";
    public static final String ERROR_1080 = "本人不是红娘";
    /**
     * Codes 1081 and 1082 are the last codes in the 1000-series. Any higher code is not listed and
     * yields "未知错误".
     */
    public static final String ERROR_1081 = "操作频率过快，请稍后再试";
    public static final String ERROR_1082 = "现已停服";

    /**
     * Gets the code out of a socket error message, then maps it with the same table that
     * parseError(int) uses. The two switches are kept as separate copies, so a code added to one
     * must also be added to the other, or the two overloads will answer differently.
     */
    public static String parseError(PomeloMessage.Message msg) {
        // A new Gson instance is built on each call, so nothing is carried from one parse to the
        // next.
        Gson gson=new Gson();
        // The body JSON is turned into text, and Gson fills an ErrorResponse from it. The code
        // below reads only getError() from the result.
        ErrorResponse errorResponse=gson.fromJson(msg.getBodyJson().toString(), ErrorResponse.class);
        // For example, a body that carries error 1003 gives error = 1003, and the switch returns
        // "房间不存在" (room does not exist).
        int error=errorResponse.getError();
        // Every case returns directly, so there is no fall-through between cases. Any code with no
        // case leaves the switch and reaches the final return.
        switch (error){
            // Code 0 is handled even though no ERROR_0 constant exists. It maps to "系统繁忙" (system
            // busy).
            case 0:{
                return "系统繁忙";
            }
            case 1:{
                return "服务异常";
            }
            case 2:{
                return "参数错误";
            }
            case 6:{
                return "签名失败，请重试";
            }
            case 8:{
                return "用户不存在";
            }
            case 10:{
                return "token错误";
            }
            case 11:{
                return "房间已存在";
            }
            case 12:{
                return "房间不存在";
            }
            case 13:{
                return "没有权限";
            }
            case 14:{
                return "头像不存在";
            }
            case 15:{
                return "头像上限";
            }
            case 16:{
                return "头像上传失败";
            }
            case 17:{
                return "动态不存在";
            }
            case 18:{
                return "评论不存在";
            }
            case 19:{
                return "回复不存在";
            }
            case 20:{
                return "动态无权限";
            }
            case 21:{
                return "评论无权限";
            }
            case 22:{
                return "回复无权限";
            }
            case 23:{
                return "已经是好友";
            }
            case 24:{
                return "申请不存在";
            }
            case 25:{
                return "内容中包含违规字眼，请重新输入";
            }
            case 26:{
                return "资料中包含违规字眼，请重新输入";
            }
            case 27:{
                return "群不存在";
            }
            case 28:{
                return "没有群权限";
            }
            case 29:{
                return "好友达到上限";
            }
            case 30:{
                return "不是红娘";
            }
            case 31:{
                return "已经是红娘";
            }
            case 32:{
                return "不是督导";
            }
            case 33:{
                return "条件不足";
            }
            case 34:{
                return "已经绑定督导";
            }
            case 35:{
                return "团队人数上限";
            }
            case 36:{
                return "因违规被免除红娘资格，不能成为红娘";
            }
            // There is no case for 37, 38 or 39, so those codes skip past this point to "未知错误".
            case 40:{
                return "手机号错误";
            }
            case 41:{
                return "手机号已被使用";
            }
            case 42:{
                return "今日获取验证码达到上限";
            }
            case 43:{
                return "获取验证码过于频繁，请稍候再试";
            }
            case 44:{
                return "验证码不正确";
            }
            case 45:{
                return "您已绑定手机号";
            }
            case 46:{
                return "该微信号已被绑定";
            }
            case 47:{
                return "IP地址异常";
            }
            case 48:{
                return "设备信息异常";
            }
            case 49:{
                return "您的资料因为违规已被锁定，15天后自动解封";
            }
            case 50:{
                return "当前账号正在注销审核，无法登录";
            }
            case 51:{
                return "商品不存在";
            }
            case 52:{
                return "红包不存在";
            }
            case 53:{
                return "已领取奖励";
            }
            case 54:{
                return "道具不足";
            }
            case 55:{
                return "该手机号已绑定其他微信";
            }
            case 56:{
                return "当前手机号正在注销审核，请更换手机号绑定";
            }
            case 57:{
                return "该微信已绑定其他平台账号，请更换其他微信绑定";
            }
            case 58:{
                return "该微信绑定的账号正在注销中，请更换微信绑定";
            }
            case 59:{
                return "提交过于频繁，请稍后再试";
            }
            case 60:{
                return "支付宝注册失败";
            }
            case 61:{
                return "支付宝提现失败";
            }
            case 62:{
                return "用户未绑定支付宝";
            }
            case 63:{
                return "用户未实名认证";
            }
            case 64:{
                return "未绑定手机号";
            }
            case 65:{
                return "实名认证信息已使用";
            }
            case 66:{
                return "今日认证次数达到上限, 请明天再进行认证";
            }
            case 67:{
                return "身份验证失败";
            }
            case 68:{
                return "姓名与身份证号不匹配";
            }
            case 69:{
                return "用户已经实名认证";
            }
            case 70:{
                return "姓名或身份证号不正确";
            }
            case 71:{
                return "身份证未成年（未成年人禁止使用本平台）";
            }
            case 72:{
                return "用户性别错误";
            }
            case 73:{
                return "请输入正确支付宝账号";
            }
            // This is the only case between 73 and 95. The numbers around it are unlisted and map
            // to "未知错误".
            case 76:{
                return "输入银行卡号有误";
            }
            case 95:{
                return "头像审核中";
            }
            case 96:{
                return "照片审核中";
            }
            case 97:{
                return "上传照片数量已达上限";
            }
            case 98:{
                return "资料审核中";
            }
            // Codes 100 and 101 concern an event: not yet open, and reward conditions not met.
            case 100:{
                return "活动未开启";
            }
            case 101:{
                return "未达到领奖条件";
            }
            case 102:{
                return "现已停服";
            }
            // From here the cases follow the 1000-series constants in the same order.
            case 1001:{
                return "参数错误";
            }
            case 1002:{
                return "token错误";
            }
            case 1003:{
                return "房间不存在";
            }
            case 1004:{
                return "用户不存在";
            }
            case 1005:{
                return "没有权限";
            }
            case 1006:{
                return "已是管理员";
            }
            case 1007:{
                return "非管理员";
            }
            case 1008:{
                return "用户不在房间";
            }
            case 1009:{
                return "用户不在线";
            }
            case 1010:{
                return "用户在线";
            }
            case 1011:{
                return "麦上有人";
            }
            case 1012:{
                return "房间已经关注";
            }
            case 1013:{
                return "房间没有关注";
            }
            case 1014:{
                return "麦上非此用户";
            }
            case 1015:{
                return "禁言中";
            }
            case 1016:{
                return "爱心不足";
            }
            case 1017:{
                return "发送频率过快";
            }
            case 1018:{
                return "房间已满";
            }
            case 1019:{
                return "资料中包含违规字眼，请重新输入";
            }
            case 1020:{
                return "奖励已经领取";
            }
            case 1021:{
                return "未申请上麦";
            }
            case 1022:{
                return "用户爱心不足";
            }
            case 1023:{
                return "未关注公众号";
            }
            case 1024:{
                return "没有绑定微信";
            }
            case 1025:{
                return "提现次数不足";
            }
            case 1026:{
                return "当前提现排队较多，系统繁忙，请30分钟后再试";
            }
            case 1027:{
                return "两次提现间隔需要大于3分钟";
            }
            case 1028:{
                return "时长未达标";
            }
            case 1029:{
                return "奖励已领取";
            }
            case 1030:{
                return "房间类型错误";
            }
            case 1031:{
                return "群已经存在";
            }
            case 1032:{
                return "群不存在";
            }
            case 1033:{
                return "非群成员";
            }
            case 1034:{
                return "权限不足";
            }
            case 1035:{
                return "用户是群主";
            }
            case 1036:{
                return "群数量上限";
            }
            case 1037:{
                return "你已加入该群，不需要重复加入";
            }
            case 1038:{
                return "管理员人数上限";
            }
            case 1039:{
                return "加群数量已达上限，最多可加入10个群";
            }
            case 1040:{
                return "无法创建，原因: 二级违规(停播3天)";
            }
            case 1041:{
                return "无法提现，原因: 三级违规(禁止提现)";
            }
            case 1042:{
                return "无法创建，原因: 四级违规(停播1天)";
            }
            case 1043:{
                return "无情侣绑定的申请消息";
            }
            case 1044:{
                return "已经绑定情侣";
            }
            case 1045:{
                return "非绑定情侣";
            }
            case 1046:{
                return "用户不在麦上";
            }
            case 1047:{
                return "上月业绩未达30元，本月达标即可恢复";
            }
            case 1048:{
                return "上月业绩未达100元，本月达标即可恢复";
            }
            case 1049:{
                return "非对方的守护";
            }
            case 1050:{
                return "礼物道具不足";
            }
            case 1051:{
                return "不在活动时间范围内";
            }
            case 1052:{
                return "当日领取礼券达到上限";
            }
            case 1053:{
                return "礼券领取条件未达标";
            }
            case 1054:{
                return "用户未实名认证";
            }
            case 1055:{
                return "业绩未达标";
            }
            case 1056:{
                return "次数不足";
            }
            case 1057:{
                return "现金余额不足,请退出重新登录后查看";
            }
            case 1058:{
                return "您的资料因为违规已被锁定，15天后自动解封";
            }
            case 1059:{
                return "用户被禁止上麦，请联系客服处理";
            }
            case 1060:{
                return "已实名认证，年龄不可修改";
            }
            case 1061:{
                return "头像正在审核中";
            }
            case 1062:{
                return "交友心声正在审核中";
            }
            case 1063:{
                return "消息中包含违禁词";
            }
            case 1065:{
                return "修改次数达到上限";
            }
            case 1066:{
                return "您因违规已被停播";
            }
            case 1067:{
                return "商品不存在";
            }
            case 1068:{
                return "库存不足";
            }
            case 1069:{
                return "宝箱不存在";
            }
            case 1070:{
                return "不在挖宝时间内";
            }
            case 1071:{
                return "不在领奖阶段";
            }
            case 1072:{
                return "无挖宝奖励";
            }
            case 1073:{
                return "挖宝奖励已领取";
            }
            case 1074:{
                return "发送失败，您已被对方屏蔽";
            }
            // Code 1076 repeats the text of code 52 ("红包不存在"). Codes 1077 and 1078 cover grabbing
            // a red packet that was already taken, or grabbing outside its time window.
            case 1076:{
                return "红包不存在";
            }
            case 1077:{
                return "抢过这个红包";
            }
            case 1078:{
                return "不在抢红包时间";
            }
            // The newline in this literal has to match ERROR_1079 and the copy in the int
            // overload.
            case 1079:{
                return "赠送失败\n背景装扮只能赠送给红娘奥~";
            }
            // This is the one case whose text depends on state outside the message. It reads the
            // stored "userGender" integer through the application instance. When that value equals
            // 1, the text asks the user to upgrade to 月老; for any other stored value it asks for
            // 红娘. The same code can therefore yield different text for different users.
            case 1080:{
                return Preference.getInt(XQApplication.getInstance(), "userGender") == 1 ? "请升级为月老\n该背景仅月老开播才能使用~" : "请升级为红娘\n该背景仅红娘开播才能使用~";
            }
            case 1081:{
                return "操作频率过快，请稍后再试";
            }
            case 1082:{
                return "现已停服";
            }
        }
        // This is reached for every code without a case, including negative numbers and any code
        // above 1082.
        return "未知错误";
    }



    /**
     * Performs the same mapping as the message overload, but for a code the caller has already
     * extracted, so no JSON parsing takes place. For example, parseError(12) and parseError(1003)
     * both return "房间不存在". The case list must be kept identical to the switch in the message
     * overload.
     */
    public static String parseError(int err){
        // Every case returns at once. Any unmatched value, including 0-adjacent gaps such as 3, 4,
        // 5, 7 and 9, leaves the switch and gets "未知错误".
        switch (err){
            // Code 0 gives "系统繁忙" here too, so a caller passing an int field that was never set to
            // another value gets this text, not "未知错误".
            case 0:{
                return "系统繁忙";
            }
            case 1:{
                return "服务异常";
            }
            case 2:{
                return "参数错误";
            }
            case 6:{
                return "签名失败，请重试";
            }
            case 8:{
                return "用户不存在";
            }
            case 10:{
                return "token错误";
            }
            case 11:{
                return "房间已存在";
            }
            case 12:{
                return "房间不存在";
            }
            case 13:{
                return "没有权限";
            }
            case 14:{
                return "头像不存在";
            }
            case 15:{
                return "头像上限";
            }
            case 16:{
                return "头像上传失败";
            }
            case 17:{
                return "动态不存在";
            }
            case 18:{
                return "评论不存在";
            }
            case 19:{
                return "回复不存在";
            }
            case 20:{
                return "动态无权限";
            }
            case 21:{
                return "评论无权限";
            }
            case 22:{
                return "回复无权限";
            }
            case 23:{
                return "已经是好友";
            }
            case 24:{
                return "申请不存在";
            }
            // Codes 25 and 26 return different texts, depending on whether content or profile data
            // held the banned words.
            case 25:{
                return "内容中包含违规字眼，请重新输入";
            }
            case 26:{
                return "资料中包含违规字眼，请重新输入";
            }
            case 27:{
                return "群不存在";
            }
            case 28:{
                return "没有群权限";
            }
            case 29:{
                return "好友达到上限";
            }
            case 30:{
                return "不是红娘";
            }
            case 31:{
                return "已经是红娘";
            }
            case 32:{
                return "不是督导";
            }
            case 33:{
                return "条件不足";
            }
            case 34:{
                return "已经绑定督导";
            }
            case 35:{
                return "团队人数上限";
            }
            case 36:{
                return "因违规被免除红娘资格，不能成为红娘";
            }
            // This is where the phone and verification-code cases start. As in the message
            // overload, 37 to 39 are not listed.
            case 40:{
                return "手机号错误";
            }
            case 41:{
                return "手机号已被使用";
            }
            case 42:{
                return "今日获取验证码达到上限";
            }
            case 43:{
                return "获取验证码过于频繁，请稍候再试";
            }
            case 44:{
                return "验证码不正确";
            }
            case 45:{
                return "您已绑定手机号";
            }
            case 46:{
                return "该微信号已被绑定";
            }
            case 47:{
                return "IP地址异常";
            }
            case 48:{
                return "设备信息异常";
            }
            case 49:{
                return "您的资料因为违规已被锁定，15天后自动解封";
            }
            case 50:{
                return "当前账号正在注销审核，无法登录";
            }
            case 51:{
                return "商品不存在";
            }
            case 52:{
                return "红包不存在";
            }
            case 53:{
                return "已领取奖励";
            }
            case 54:{
                return "道具不足";
            }
            case 55:{
                return "该手机号已绑定其他微信";
            }
            case 56:{
                return "当前手机号正在注销审核，请更换手机号绑定";
            }
            case 57:{
                return "该微信已绑定其他平台账号，请更换其他微信绑定";
            }
            case 58:{
                return "该微信绑定的账号正在注销中，请更换微信绑定";
            }
            case 59:{
                return "提交过于频繁，请稍后再试";
            }
            // Codes 60 to 62 concern Alipay registration, withdrawal and binding. Code 73 asks for
            // a valid Alipay account.
            case 60:{
                return "支付宝注册失败";
            }
            case 61:{
                return "支付宝提现失败";
            }
            case 62:{
                return "用户未绑定支付宝";
            }
            case 63:{
                return "用户未实名认证";
            }
            case 64:{
                return "未绑定手机号";
            }
            case 65:{
                return "实名认证信息已使用";
            }
            case 66:{
                return "今日认证次数达到上限, 请明天再进行认证";
            }
            case 67:{
                return "身份验证失败";
            }
            case 68:{
                return "姓名与身份证号不匹配";
            }
            case 69:{
                return "用户已经实名认证";
            }
            case 70:{
                return "姓名或身份证号不正确";
            }
            case 71:{
                return "身份证未成年（未成年人禁止使用本平台）";
            }
            case 72:{
                return "用户性别错误";
            }
            case 73:{
                return "请输入正确支付宝账号";
            }
            case 76:{
                return "输入银行卡号有误";
            }
            case 95:{
                return "头像审核中";
            }
            case 96:{
                return "照片审核中";
            }
            case 97:{
                return "上传照片数量已达上限";
            }
            case 98:{
                return "资料审核中";
            }
            case 100:{
                return "活动未开启";
            }
            case 101:{
                return "未达到领奖条件";
            }
            case 102:{
                return "现已停服";
            }
            // This is the start of the 1000-series in the int overload. Its texts duplicate
            // several low-range codes. For example, parseError(1004) returns the same text as
            // parseError(8).
            case 1001:{
                return "参数错误";
            }
            case 1002:{
                return "token错误";
            }
            case 1003:{
                return "房间不存在";
            }
            case 1004:{
                return "用户不存在";
            }
            case 1005:{
                return "没有权限";
            }
            case 1006:{
                return "已是管理员";
            }
            case 1007:{
                return "非管理员";
            }
            case 1008:{
                return "用户不在房间";
            }
            case 1009:{
                return "用户不在线";
            }
            case 1010:{
                return "用户在线";
            }
            case 1011:{
                return "麦上有人";
            }
            case 1012:{
                return "房间已经关注";
            }
            case 1013:{
                return "房间没有关注";
            }
            case 1014:{
                return "麦上非此用户";
            }
            case 1015:{
                return "禁言中";
            }
            case 1016:{
                return "爱心不足";
            }
            case 1017:{
                return "发送频率过快";
            }
            case 1018:{
                return "房间已满";
            }
            case 1019:{
                return "资料中包含违规字眼，请重新输入";
            }
            case 1020:{
                return "奖励已经领取";
            }
            case 1021:{
                return "未申请上麦";
            }
            case 1022:{
                return "用户爱心不足";
            }
            case 1023:{
                return "未关注公众号";
            }
            case 1024:{
                return "没有绑定微信";
            }
            case 1025:{
                return "提现次数不足";
            }
            // The waiting times quoted in 1026 and 1027 are message text only. This method returns
            // the string and does nothing else.
            case 1026:{
                return "当前提现排队较多，系统繁忙，请30分钟后再试";
            }
            case 1027:{
                return "两次提现间隔需要大于3分钟";
            }
            case 1028:{
                return "时长未达标";
            }
            case 1029:{
                return "奖励已领取";
            }
            case 1030:{
                return "房间类型错误";
            }
            case 1031:{
                return "群已经存在";
            }
            case 1032:{
                return "群不存在";
            }
            case 1033:{
                return "非群成员";
            }
            case 1034:{
                return "权限不足";
            }
            case 1035:{
                return "用户是群主";
            }
            case 1036:{
                return "群数量上限";
            }
            case 1037:{
                return "你已加入该群，不需要重复加入";
            }
            case 1038:{
                return "管理员人数上限";
            }
            case 1039:{
                return "加群数量已达上限，最多可加入10个群";
            }
            // The three violation-level cases match 1040 to 1042 in the message overload, word for
            // word.
            case 1040:{
                return "无法创建，原因: 二级违规(停播3天)";
            }
            case 1041:{
                return "无法提现，原因: 三级违规(禁止提现)";
            }
            case 1042:{
                return "无法创建，原因: 四级违规(停播1天)";
            }
            case 1043:{
                return "无情侣绑定的申请消息";
            }
            case 1044:{
                return "已经绑定情侣";
            }
            case 1045:{
                return "非绑定情侣";
            }
            case 1046:{
                return "用户不在麦上";
            }
            case 1047:{
                return "上月业绩未达30元，本月达标即可恢复";
            }
            case 1048:{
                return "上月业绩未达100元，本月达标即可恢复";
            }
            case 1049:{
                return "非对方的守护";
            }
            case 1050:{
                return "礼物道具不足";
            }
            case 1051:{
                return "不在活动时间范围内";
            }
            case 1052:{
                return "当日领取礼券达到上限";
            }
            case 1053:{
                return "礼券领取条件未达标";
            }
            case 1054:{
                return "用户未实名认证";
            }
            case 1055:{
                return "业绩未达标";
            }
            case 1056:{
                return "次数不足";
            }
            case 1057:{
                return "现金余额不足,请退出重新登录后查看";
            }
            case 1058:{
                return "您的资料因为违规已被锁定，15天后自动解封";
            }
            case 1059:{
                return "用户被禁止上麦，请联系客服处理";
            }
            case 1060:{
                return "已实名认证，年龄不可修改";
            }
            case 1061:{
                return "头像正在审核中";
            }
            case 1062:{
                return "交友心声正在审核中";
            }
            case 1063:{
                return "消息中包含违禁词";
            }
            // Code 1064 has no case, so it falls through to "未知错误". This is the same gap as in the
            // message overload.
            case 1065:{
                return "修改次数达到上限";
            }
            case 1066:{
                return "您因违规已被停播";
            }
            case 1067:{
                return "商品不存在";
            }
            case 1068:{
                return "库存不足";
            }
            case 1069:{
                return "宝箱不存在";
            }
            case 1070:{
                return "不在挖宝时间内";
            }
            case 1071:{
                return "不在领奖阶段";
            }
            case 1072:{
                return "无挖宝奖励";
            }
            case 1073:{
                return "挖宝奖励已领取";
            }
            case 1074:{
                return "发送失败，您已被对方屏蔽";
            }
            // Code 1075 has no case. Code 1076 is the next listed value, and it repeats code 52's
            // wording.
            case 1076:{
                return "红包不存在";
            }
            case 1077:{
                return "抢过这个红包";
            }
            case 1078:{
                return "不在抢红包时间";
            }
            // The newline is part of the returned string. Any view showing this text will break
            // the line there.
            case 1079:{
                return "赠送失败\n背景装扮只能赠送给红娘奥~";
            }
            // This case has the same preference lookup as the message overload. A stored value of
            // 1 picks the 月老 wording; a stored 0, 2, or anything else picks the 红娘 wording. Both
            // returned strings contain a newline.
            case 1080:{
                return Preference.getInt(XQApplication.getInstance(), "userGender") == 1 ? "请升级为月老\n该背景仅月老开播才能使用~" : "请升级为红娘\n该背景仅红娘开播才能使用~";
            }
            case 1081:{
                return "操作频率过快，请稍后再试";
            }
            // Code 1082 returns the same text as code 102. It is the highest code handled by
            // either overload.
            case 1082:{
                return "现已停服";
            }
        }
        // This fallback covers every code not listed above. The message overload uses the same
        // fallback, so both methods return "未知错误" for the same unlisted codes.
        return "未知错误";
    }


}
