/*
 * Central table of server endpoints and the parameter names each one expects. Every endpoint is a
 * path appended to BASEURL. Each String[] lists query-parameter names in the exact order that
 * XUtilParams.getRequestParams pairs them with its varargs values, as UserInfoHttpUtils does with
 * USET_INFO_URL and USER_INFO_PARAMS. Interface fields are implicitly public, static and final, so
 * the bare String[] declarations are constants just like the fully modified lines.
 */
package com.drabebex.washing.http;

/**
 * 接口配置类
 */
public interface HttpConfig {

	/**
	 * Every URL below is built by concatenation with this value when the interface is initialized,
	 * so changing it moves all endpoints at once. It ends with a slash because none of the paths
	 * below starts with one.
	 */
	public static final String BASEURL="http://api.washing.example:8088/api/";

	/**
	 * 业务操作成功  响应码
	 */
	public static final int CODE_OK = 1;

	/**
	 * Each path is a resource followed by an action, all ending in .json. Its parameter array
	 * further down has the matching prefix, for example REGISTER_URL with REGISTER_PARAMS.
	 */
	public static final String VERIFICATION_CODE_URL= BASEURL+"user/mdnValidate.json";

	public static final String REGISTER_URL=BASEURL+"user/regist.json";

	public static final String LOGIN_URL=BASEURL+"user/login.json";

	public static final String RECHARGE_URL=BASEURL+"recharge/list.json";
	
	public static final String ORDER_URL=BASEURL+"order/list.json";
	public static final String CANCEL_ORDER_URL=BASEURL+"order/cancel.json";
	public static final String ORDER_DELETE_URL=BASEURL+"order/hidden.json";
	public static final String CONFIRM_CLOTHES_URL=BASEURL+"order/confirm.json";
	
	public static final String USET_INFO_URL=BASEURL+"user/info.json";

	public static final String ALTER_PASSWORD=BASEURL+"user/resetPwd.json";
	
	public static final String UPDATA_PIC_URL=BASEURL+"user/editAvatarUrl.json";
	public static final String ALTER_NICKNAME=BASEURL+"user/editNickname.json";
	public static final String ALTER_NAME=BASEURL+"user/editName.json";
	public static final String ALTER_BINDING_PHONE_NUM=BASEURL+"user/editMdn.json";

	public static final String USER_ADDRESS_URL=BASEURL+"address/list.json";
	public static final String ADDRESS_URL=BASEURL+"address/add.json";
	public static final String EDIT_ADDRESS_URL=BASEURL+"address/edit.json";
	public static final String DELETE_ADDRESS_URL=BASEURL+"address/delete.json";
	public static final String IS_OFTEN_ADDRESS_URL=BASEURL+"address/setDef.json";
	public static final String GET_INVOICE_LIMIT_URL=BASEURL+"invoice/credit.json";

	public static final String MESSAGE_URL=BASEURL+"pushMsg/list.json";

	public static final String VERSION_UPDATE=BASEURL+"version/update.json";
	public static final String PAY_URL=BASEURL+"recharge/charge.json";
	public static final String CARD_PAY_URL=BASEURL+"recharge/cardCharge.json";
	public static final String PAY_RECORD_URL=BASEURL+"recharge/tradeList.json";
	public static final String ORDER_DETAILS_URL=BASEURL+"order/orderDetail.json";
	public static final String ORDER_CHECK_STATE_URL =BASEURL+"order/checkState.json";
	public static final String ORDER_EVALUATION_URL=BASEURL+"order/evaluation.json";
	public static final String USER_SIGN_URL=BASEURL+"recharge/sign.json";
	public static final String INTEGRAL_LIST_URL=BASEURL+"recharge/integralList.json";
	public static final String TICKET_URL=BASEURL+"ticket/list.json";
	public static final String BALANCE_URL=BASEURL+"user/balance.json";
	public static final String PUSHMSG_URL=BASEURL+"pushMsg/noReadNum.json";
	public static final String CHANGE_TAKE_DATE_URL=BASEURL+"order/changeTakeDate.json";


    /**
     * Array order is the order in which callers must pass values. For example,
     * getRequestParams(ORDER_URL, ORDER_PARAMS, sid, "2", "1") sends sessionId=sid&state=2&page=1.
     * Passing fewer values than names makes the pairing loop throw ArrayIndexOutOfBoundsException,
     * and any extra values are ignored.
     */
    String[] VERIFICATION_CODE_PARAMS = new String[]{"mdn", "type"};
	/**
	 * Nine names, so a registration call must supply nine values in this order.
	 */
	String[] REGISTER_PARAMS = new String[]{"mdn", "passwd", "cityNo", "imei",
			"referrerMdn", "code", "clientType", "mobileType", "mobileModel"};
	/**
	 * Seven names, ending with androidId.
	 */
	String[] LOGIN_PARAMS = new String[]{"userName", "passwd", "imei", "clientType",
			"mobileType", "mobileModel","androidId"};
	String[] USER_INFO_PARAMS = new String[]{"sessionId", "cityNo"};
	String[] RECHARGE_PARAMS=new String[]{"sessionId"};
	String[] ORDER_PARAMS=new String[]{"sessionId","state","page"};
	String[] CANCEL_ORDER_PARAMS=new String[]{"sessionId","orderId"};
	String[] ORDER_DELETE_PARAMS=new String[]{"sessionId","orderId"};
	String[] CONFIRM_CLOTHES_PARAMS=new String[]{"sessionId","orderId","type"};
	String[] UPDATA_PIC_PARAMS=new String[]{"sessionId","avatarUrl"};
	String[] NICKNAME_PARAMS=new String[]{"sessionId","nickname"};
	String[] NAME_PARAMS=new String[]{"sessionId","name"};
	/**
	 * Unlike most arrays here, this one has no sessionId entry; the account is given by mdn,
	 * together with code and type.
	 */
	String[] ALTER_PWS_PARAMS=new String[]{"mdn","passwd","cityNo","imei","code","type"};
	String[] ALTER_BINDING_PHONE_PARAMS=new String[]{"sessionId","mdn","code"};
	String[] USER_ADDRESS_PARAMS=new String[]{"sessionId"};
	/**
	 * Used for adding an address; the values for provinceNo, cityNo and countyNo sit in the last
	 * three positions.
	 */
	String[] ADDRESS_PARAMS=new String[]{"sessionId","name","mdn","address","isDef","provinceNo","cityNo","countyNo"};
	/**
	 * addressId sits between isDef and provinceNo, so from that point on, the value positions
	 * differ from ADDRESS_PARAMS.
	 */
	String[] EDIT_ADDRESS_PARAMS=new String[]{"sessionId","name","mdn","address","isDef","addressId","provinceNo","cityNo","countyNo"};
	String[] DELETE_ADDRESS_PARAMS=new String[]{"sessionId","addressId"};
	String[] IS_OFTEN_ADDRESS_PARAMS=new String[]{"sessionId","addressId"};
	String[] GET_INVOICE_LIMIT_PARAMS=new String[]{"sessionId"};
	/**
	 * page comes before sessionId here, which is the reverse of PAY_RECORD_PARAMS and
	 * BALANCE_PARAMS.
	 */
	String[] MESSAGE_PARAMS=new String[]{"page","sessionId"};
	String[] VERSION_PARAMS=new String[]{"type"};
	String[] PAY_PARAMS=new String[]{"sessionId","mdn","money","payMethod","tradeNo"};
	String[] CARD_PAY_PARAMS=new String[]{"sessionId","code","passwd"};
	String[] PAY_RECORD_PARAMS=new String[]{"sessionId","page"};
	String[] ORDER_DETAILS_PARAMS=new String[]{"sessionId","orderId"};
	String[] ORDER_CHECK_ITEM_PARAMS=new String[]{"sessionId","orderItemId"};
	String[] ORDER_CHECK_STATE_PARAMS =new String[]{"sessionId","orderId"};
	/**
	 * The last three values are the three separate scores, sent in the order wash, speed,
	 * attitude.
	 */
	String[] ORDER_EVALUATION_PARAMS=new String[]{"sessionId","orderId","washScore","speedScore","attitudeScore"};
	String[] USER_SIGN_PARAMS=new String[]{"sessionId"};
	String[] INTEGRAL_LIST_PARAMS=new String[]{"sessionId","type","page"};
	String[] TICKET_PARAMS=new String[]{"sessionId","state"};
	String[] BALANCE_PARAMS=new String[]{"sessionId","page"};
	String[] PUSHMSG_PARAMS=new String[]{"sessionId"};
	/**
	 * takeDate comes before orderId, so the order differs from the other order arrays, which put
	 * orderId right after sessionId.
	 */
	String[] CHANGE_TAKE_DATE_PARAMS=new String[]{"sessionId","takeDate","orderId"};

	/**
	 * A second set of endpoints with a JK_ prefix, built from BASEURL in the same way; their
	 * parameter arrays use a KEY_ prefix.
	 */
	public static final String JK_UPLOADPIC=BASEURL+"upload/androidUploadpic.json";//上传图片
	public static final String JK_REGISTERJIFEN=BASEURL+"user/inviteIntegralNum.json";//获取注册得积分
	public static final String JK_INVOICE_ORDER=BASEURL+"order/invoiceOrderList.json";//申请发票订单列表
	public static final String JK_SERVERCITY=BASEURL+"city/serviceCityList.json";//获取服务城市列表
	public static final String JK_HOMEBANNER=BASEURL+"home/list.json";//广告轮播图
	public static final String JK_GETJIAGETIXI=BASEURL+"price/list.json";//获取洗衣价格
	public static final String JK_CREATEORDER=BASEURL+"order/order.json";//生成订单
	public static final String JK_ORDERQUEREN=BASEURL+"user/confirm.json";
	public static final String JK_ORDERPAYINFO=BASEURL+"user/payInfo.json";
	public static final String JK_USERCOUPON=BASEURL+"ticket/userTickets.json";
	public static final String JK_ORDERPAY=BASEURL+"order/pay.json";                //余额支付
	public static final String JK_INVOICE=BASEURL+"invoice/apply.json";
	public static final String JK_PAYINFO_ZFB=BASEURL+"pay/alipay.json";			//支付宝支付
	public static final String JK_PAYINFO_WX=BASEURL+"pay/wxPay.json";
	public static final String JK_CRASH =BASEURL+"log/uploadLog.json";               //上传奔溃文件

	/**
	 * The KEY_ arrays play the same name-to-value pairing role for the JK_ endpoints as the
	 * *_PARAMS arrays do above.
	 */
	String [] KEY_HOMEBANNER=new String[]{"cityNo","sessionId","token"};							//广告轮播图
	String [] KEY_GETJIAGETIXI=new String[]{"categoryId","typeId","cityNo"};						//洗衣价格
	String [] KEY_ORDERQUEREN=new String[]{"sessionId","cityNo","addressId"};
	String [] KEY_ORDERPAYINFO=new String[]{"sessionId"};
	String [] KEY_USERCOUPON=new String[]{"sessionId"};
	/**
	 * Eight values in this order: ticketId, amount, integral, wxpayAmount, alipayAmount,
	 * payPassword, orderId, sessionId. Note that sessionId comes last here, not first.
	 */
	String [] KEY_ORDERPAY=new String[]{"ticketId","amount","integral","wxpayAmount","alipayAmount","payPassword","orderId","sessionId"}; //余额支付
	String [] KEY_INVOICE_ORDER=new String[]{"sessionId","page"};                              //索取发票订单列表
	String [] KEY_INVOICE=new String[]{"sessionId","money","name","mdn","address","orderIds"}; //索取发票
	/**
	 * This array and KEY_PAYINFO_ZFB list identical names in identical order, so the same value
	 * list fits either payment endpoint.
	 */
	String [] KEY_PAYINFO_WX=new String[]{"sessionId","orderId","amount","type","mdn","integral","ticketId"}; //微信 支付
	String [] KEY_PAYINFO_ZFB=new String[]{"sessionId","orderId","amount","type","mdn","integral","ticketId"}; //支付宝支付
	/**
	 * Names for the crash-report upload sent to JK_CRASH; sessionId is the last entry.
	 */
	String [] KEY_CRASH =new String[]{"platform","content","versionName","mobile","model","sessionId"};
	String [] KEY_CCBRECHARGE=new String[]{"sessionId"};                                  //建行充值金额列表
	String [] KEY_CCBRECHARGEPAY=new String[]{"sessionId","amount","mdn"};              //建行充值(mdn: 代充的好友)
	String [] KEY_ZBMD=new String[]{"lat","lng"};                                         //周边门店
	String [] KEY_ORDERFOROTHER=new String[]{"sessionId","name","mdn","money","provinceNo","cityNo","districtNo","address"}; //代他人下单
	String [] KEY_YUECHAJIA=new String[]{"sessionId","orderId","amount"};                 //余额补差价
	String [] KEY_FLYER_EXCHANGE=new String[]{"sessionId","goodsId","number","isFlyer","name","mdn","address"}; //积分商城兑换
	String [] KEY_FLYER_EXCHANGE_LIST=new String[]{"sessionId"};                               //积分兑换记录
}
