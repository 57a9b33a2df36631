/*
 * Gathers the strings and fixed values the mall screens share: action names for broadcasts and
 * intents, preference keys, page action names, server URLs, cache paths and HTML wrappers for web
 * views. Fields set to plain literals are compile-time constants that Java copies into each
 * caller, so changing one means recompiling every caller. BASE_URL, BASE_URL_WITH_VERSION, the
 * test-server URLs and CACHE_DIR instead run when the class first loads. They call AppConstants
 * and TaobaoerApplication.getContext(), so nothing may touch this class before the application
 * context exists. Static fields initialise in textual order, which is why each derived value sits
 * below its sources.
 */
package com.calsatro.mall.tracking;

import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.config.AppConstants;
import com.melmebex.taobaoer.utils.Common;

/**
 * Holds only static members, so the first use of any non-literal field runs every static
 * initialiser in the class, including the context and server lookups.
 */
public class AppConstants2 {

	/**
	 * Unlike the short dotted names below, this action and ACTION_MAIN carry a full package-style
	 * prefix; a receiver or intent filter must match the whole string exactly.
	 */
	public static final String ACTION_SERVICE = "com.calsatro.mall.9rx.service.action";

	public static final String ACTION_MAIN = "com.calsatro.mall.intent.action.MAIN";
	/*
	 * 更新购物车数量
	 */
	public static final String ACTION_UPDATE_CART_NUMBER = "update.cart.number";
	/**
	 * 更新计时器和购物车计数
	 */
	public static final String ACTION_UPDATE_CART_TIMER_NUMBER = "update.cart.timer.number";
	/*
	 * 请求刷新购物车列表命令
	 */
	public static final String ACTION_REQUEST_REFRESH_CART_LIST = "request.refresh.cart.list";
	/*
	 * 显示主页下面的菜单
	 */
	public static final String ACTION_SHOW_MAIN_BOTTOM_MENU = "show.main.bottom.menu";
	/*
	 * 打开侧滑菜单
	 */
	public static final String ACTION_OPEN_DRAWER = "open.drawer";
	/*
	 * 加载个人信息动作
	 */
	public static final String ACTION_LOAD_USERINFO = "load.userinfo";
	/*
	 * 切换tab动作
	 */
	public static final String ACTION_SWITCH_TAB = "switch.tab";
	/*
	 * 刷新购物车列表响应
	 */
	public static final String ACTION_REFRESH_CART_LIST = "refresh.cart.list";
	/**
	 * 更新时间
	 */
	public static final String ACTION_UPDATE_TIME = "update.time";
	/**
	 * 更新购物车计时器视图
	 */
	public static final String ACTION_UPDATE_CART_TIMER_VIEW = "cmd.update.cart.timer.view";
	/**
	 * 切换底部标签
	 */
	public static final String ACTION_SWITCH_BOTTOM_TAB = "switch.bottom.tab";
	/**
	 * 切换首页头部导航标签
	 */
	public static final String ACTION_SWITCH_HOME_TOP_NAV_TAB = "switch.home.top.nav.tab";

	/**
	 * 显示添加到购物车的动画
	 */
	public static final String ACTION_START_ANIMATION = "start.animation";

	/**
	 * 跳转到其他Activity
	 */
	public static final String ACTION_JUMP_OTHER_PAGE = "jump.other.page";

	/**
	 * This is the key for an intent extra rather than an action. Its string value is spelled
	 * differently from the field name, so code reading the extra should use this constant instead
	 * of retyping the literal.
	 */
	public static final String EXTRA_COMEFROM_NOTIFY = "comefrom_nofity";

	/**
	 * 跳转到主页面
	 */
	public static final String ACTION_SHOW_MAIN_FRAGMENT = "show.main.fragment";

	/**
	 * 请求商品详细信息
	 */
	public static final String ACTION_REQUEST_GOODS_DETAIL = "request.goods.detail";

	// 跳转到回调时候接收广播的intent
	public static final String ACTION_CALLBACK_PAY = "callback.pay";

	/**
	 * 登录状态
	 */
	public static final String PREF_IS_LOGIN = "user_isLogin";
	/**
	 * 用户名
	 */
	public static final String PREF_USERNAME = "user_username";

	/**
	 * vip 状态
	 */
	public static final String PREF_IS_VIP = "user_isVip";

	/**
	 * 用户类型
	 */
	public static final String PREF_USER_TYPE = "user_type";

	/**
	 * 购物车商品数量
	 */
	public static final String PREF_CART_NUMBER = "cart_number";

	/**
	 * 版本号
	 */
	public static final String PREF_APP_VERSION = "app_version";

	/**
	 * This is a bare action name with no dots. Like the dotted ones, it only has to equal the
	 * string that a matching receiver filters on.
	 */
	public static final String ACTION_UPGRADE = "upgrade";

	/**
	 * Uses the same bare style as ACTION_UPGRADE, with an underscore where the other actions use
	 * dots.
	 */
	public static final String ACTION_LOOK_VOUCHER = "look_voucher";

	/**
	 * 启动Content Resolver
	 */
	public static final String ACTION_CAMERA_CONTENT_RESOLVER = "camera.content.resolver";

	/**
	 * 更新头部
	 */
	public static final String ACTION_UPDATE_HEADER = "update.header";

	/**
	 * 刷新个人中心页面
	 */
	public static final String ACTION_UPDATE_USER_CENTER = "update.user.center";

	/**
	 * Action names for broadcasting an invoice ID and an address. The constants name the actions
	 * only; any payload must travel separately in extras.
	 */
	public static final String ACTION_SET_INVOICE_ID = "set.invoiceID";

	/**
	 * The value reads "set.address" and differs from ACTION_SET_INVOICE_ID only in its last
	 * segment, so the two filters cannot catch each other's broadcasts.
	 */
	public static final String ACTION_SET_ADDRESS = "set.address";
	/**
	 * 登录获取用户Token
	 */
	public final static String ACTION_LOGIN_AUTH = "login.auth";
	/**
	 * The WX login flow has three actions: this start action, the failure action below and the
	 * finished action. A screen waiting on WX login must register for both failure and finished to
	 * see either outcome.
	 */
	public final static String ACTION_LOGIN_AUTH_WX = "login.auth.wx";
	/**
	 * This is the failure counterpart to ACTION_LOGIN_AUTH_WX_FINISHED. A listener that registers
	 * only for the finished action never hears about a failed attempt.
	 */
	public final static String ACTION_LOGIN_AUTH_WX_FAILED = "login.auth.wx.failed";

	/**
	 * 微信登录完成
	 */
	public final static String ACTION_LOGIN_AUTH_WX_FINISHED = "login.auth.wx.finished";
	/**
	 * QQ and Sina each have just this one action, with no separate failed or finished action as WX
	 * has.
	 */
	public final static String ACTION_LOGIN_AUTH_QQ = "login.auth.qq";
	public final static String ACTION_LOGIN_AUTH_SINA = "login.auth.sina";

	/**
	 * These are string keys for the find entry's icon and background images, state, type, type
	 * content and title. Each value is the lowercase form of its field name.
	 */
	public final static String FIND_ICON_IMG_URL = "find_icon_img_url";
	public final static String FIND_BG_IMG_URL1 = "find_bg_img_url1";
	public final static String FIND_BG_IMG_URL2 = "find_bg_img_url2";
	public final static String FIND_ICON_STATE = "find_icon_state";
	public final static String FIND_ICON_TYPE = "find_icon_type";
	public final static String FIND_ICON_TYPE_CONTENT = "find_icon_type_content";
	public final static String FIND_TITLE = "find_title";
	/**
	 * This request code is shared by callers. A screen matching an activity result against it must
	 * use this same constant, and any other request that also uses 150 could not be told apart.
	 */
	public final static int REQUEST_CODE = 150;

	/**
	 * 相关的跳转的action
	 */

	// 商城首页
	public static final String ACTIVITY_MAIN = "com.calsatro.mall.main";
	// 购物车
	public static final String ACTIVITY_CART = "com.calsatro.mall.cart";
	// 计数购物车
	public static final String ACTIVITY_CART_TIMER = "com.calsatro.mall.cart.timer";
	// 商品详情
	public static final String ACTIVITY_GOODS_DETAIL = "com.calsatro.mall.goods.detail";
	// VIP首页
	public static final String ACTIVITY_MAIN_VIP = "com.calsatro.mall.main.vip";
	// 支付
	public static final String ACTIVITY_PAY = "com.calsatro.mall.pay";
	// 代金券页面
	public static final String ACTIVITY_VOUCHER = "com.calsatro.mall.voucher";
	// 订单
	public static final String ACTIVITY_SUBMIT_ORDER = "com.calsatro.mall.submit.order";

	/**
	 * 提交订单结果接收 更新UI
	 */
	public static final String ACTION_STORE_SUBMIT_ORDER = "com.calsatro.mall.store.submit.order";
	/**
	 * 支付结果接收
	 */
	public static final String ACTION_STORE_PAY = "com.calsatro.mall.store.pay";
	/**
	 * 认证Action
	 */
	public static final String ACTION_AUTH = "com.calsatro.mall.auth";
	/**
	 * 域名
	 */
	public static final String BASE_URL = AppConstants.baseUrl.getMallUrl();
	/**
	 * 带版本号的域名
	 */
	public static final String BASE_URL_WITH_VERSION = (BASE_URL + "/mobile/index.php?v=")
			+ Common.INSTANCE.getVersionCode(TaobaoerApplication.getContext());
	/**
	 * 分销链接
	 */
	public static final String DISTRIBUTION_URL = AppConstants.instance.isTestServer() ? "http://t.fx.partner.example/#/"
			: "http://fx.partner.example/#/";
	/**
	 * 用户中心链接地址
	 */
	public static final String UCENTER_URL = AppConstants.instance.isTestServer() ? "http://t.ucenter.staging.example"
			: "http://ucenter.partner.example";
	/**
	 * 入驻成功
	 */
	public static final String SETTLED_IN_SUCCESS_URL = AppConstants.instance.isTestServer() ? UCENTER_URL
			+ "/user/settledInSuccess.html?type=htqs"
			: UCENTER_URL
			+ "/user/settledInSuccess.html?type=htqs";
	/**
	 * 缓存目录
	 */
	public static final String CACHE_DIR = TaobaoerApplication.getContext().getCacheDir()
			+ "/PPX";
	/**
	 * Derived from CACHE_DIR, so it must stay declared after it. With a cache directory X, the
	 * result is X/PPX/images with no trailing slash, so callers must add "/" before file names.
	 */
	public static final String IMAGES_DIR = CACHE_DIR + "/images";

	/**
	 * 默认货币符号
	 */
	public static String CURRENCY_SYMBOL = "\u00a5";

	/**
	 * 拼拼侠HTML代码充满屏幕Head
	 */
	public static String HTML_HEAD_FULL = "<!DOCTYPE html>"
			+ "<html lang=\"en\">" + "<head>"
			+ "<meta charset=\"UTF-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />"
			+ "<meta name=\"author\" content=\"content.example\">"
			+ "<meta content=\"email=no\" name=\"format-detection\" />"
			+ "<meta content=\"telephone=no\" name=\"format-detection\" />"
			+ "<title>拼拼侠</title>"
			+ "<link rel=\"stylesheet\" href=\"http://content.example/style/specialList.min.css\">"
			+ "<style type=\"text/css\">body{padding-top: 0px;}</style>"
			+ "</head>";

	/**
	 * 去除左右空白的样式
	 */
	public static String HTML_HEAD_STYLE = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"UTF-8\" /><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge, chrome=1\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" /><style type=\"text/css\">"
			+ "html, body {height: 100%;}"
			+ "img {-ms-interpolation-mode: bicubic}"
			+ "section, article, aside, header, footer, nav, figure {display: block}"
			+ "body, div, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, pre, form,"
			+ "fieldset, input, textarea, p, blockquote, th, td, label {margin: 0;"
			+ "padding: 0;}"
			+ "fieldset, img {border: 0;vertical-align: middle}"
			+ "h1, h2, h3, h4, h5, h6, button, input, select, textarea {font-size: 100%}"
			+ "ol, ul, li {list-style: none}"
			+ "table {border-collapse: collapse;border-spacing: 0}"
			+ "input::-moz-focus-inner, button::-moz-focus-inner {border: 0;padding: 0;outline: 0}"
			+ "address, cite, dfn, em, var {font-style: normal}"

			/**
			 * 去除滚动条
			 */
			+ "body, div{overflow-x:hidden;overflow-y:hidden;}";

	/**
	 * Opens html, head and body but leaves body open. Callers append the content and then
	 * HTML_END. The img rule stretches every image to the page width. The field is a non-final
	 * static, so a reassignment anywhere changes every page built afterwards.
	 */
	public static String HTML_BODY_START = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" /><meta content=\"email=no\" name=\"format-detection\" /><meta content=\"telephone=no\" name=\"format-detection\" /><title>拼拼侠</title><style type=\"text/css\">"
			+ "html{margin: 0 0 0 0}"
			+ "body{background:#FFFFFF;padding: 0 0 0 0; margin: 0 0 0 0}"
			+ "img{width:100%;}" + "</style></head><body>";

	/**
	 * Works like HTML_BODY_START, but the style holds the literal token {0} as the font size. A
	 * caller must replace it with a number, or the font-size rule is invalid and the default size
	 * applies. Nothing in this class does the replacement.
	 */
	public static String HTML_BODY_START_FONT = "<html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" /><meta content=\"email=no\" name=\"format-detection\" /><meta content=\"telephone=no\" name=\"format-detection\" /><title>拼拼侠</title><style type=\"text/css\">"
			+ "body{background:#FFFFFF;padding-top: 0px;}"
			+ "img{width:100%;display:block;border:0;}" + "body {font-size:{0}px;}" + "</style></head><body>";

	/**
	 * Closing tags for the body left open by HTML_BODY_START and HTML_BODY_START_FONT; each page
	 * built from one of them needs exactly one HTML_END appended.
	 */
	public static String HTML_END = "</body></html>";

	/**
	 * VKQ移动链接地址
	 */
	public static final String VKQ_URL = AppConstants.baseUrl.getBaseUrl() + "/vkq/?";

	/**
	 * 小程序码地址
	 */
	public static final String MINI_PROGRAM_CODE_URL = AppConstants.baseUrl.getBaseUrl() + "/api/share/miniProgramCode?size=430";

}
