/*
 * Holds the app's network and storage constants, plus a table from remote method name to an F_MC
 * value whose first argument names the module that owns the method. All fields are static and are
 * set during class initialization in textual order. The address and path fields come first, then
 * the static block fills map_method and finally passes six of the address fields through server(),
 * so that a system property can redirect them to another host. Save_RootFile reads a string
 * resource through BaseApplication.getInstance(), so this class must not be initialized before the
 * application object has been created and attached.
 */
package com.belrimex.base;

import android.os.Environment;

import com.belrimex.tianzheng.R;

import java.util.HashMap;

/**
 * 接口常量定义类
 */
public class ApiConfig {
	public static final String BASE_URL = "https://api.service.example/api/";
	public static final String BASE_URL1 = "http://api.backend.example/szgc/";
	public static final String BASE_URL2 = "http://api.core.service.example/szgc/";

	public static final String OnlineRequest = "https://static.meiqia.com/dist/standalone.html?eid=YOUR_MEIQIA_EID";

	public static final String targetNameSpace = "http://tempuri.org/";
	/**
	 * url and baseUrl are both derived from uri here and are later rewritten by server(), so a
	 * changed host applies to both.
	 */
	static String uri = BASE_URL1+ "ShareModule/";
	public static  String PrivateKey ="YOUR_PRIVATE_KEY";
	public static String url=uri+"/WebServiceUser.asmx?";
	public static String baseUrl=uri;
	public static final long IMAGE_MAXSIZE = 100;
	/**
	 * Evaluates to 100 * 8192 = 819,200.
	 */
	public static final long FILE_IMAGE_MAXSIZE = 100*8192;
	/**
	 * Computed once at class load. The three paths below embed it, so a later change to the
	 * resource does not move them.
	 */
	public static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name_en);//根目录名称
	/**
	 * These paths are final and never pass through server(). Each has the form <external storage
	 * root>/<Save_RootFile>/..., for example .../cache/save/.
	 */
	public static final String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + Save_RootFile + "/cache/save/";
	public static final String CACHE_IMG_TEMP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + Save_RootFile + "/cache/temp/";
	public static final String UPDATE_APK = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + Save_RootFile + "/update.apk";
	public static  String HEADURL_H5 = "http://wx.service.example/";
	public static  String HEADURL_ZIXIN = "http://203.0.113.10:1010";
	public static  String HEADURL_IMAGE = "http://lr.service.example/";
	public static  String HEADURL_RENCAI = "https://file.service.example/";

	public static int pageSize=5;
	/**
	 * Keys are the method names as sent. The first argument matches the module segment of a
	 * request path, as BaseApplication requests Banner/GetBannerList for the GetBannerList entry.
	 * The map is public and mutable, so entries can be added or replaced after load, and a
	 * repeated put of a key keeps only the last value.
	 */
	public static HashMap<String, F_MC>  map_method = new HashMap<String, F_MC>();
	static {
		//获取广告图
		map_method.put("GetBannerList", new F_MC("Banner","0"));
		//获取验证码
		map_method.put("GetPhoneCheckCode", new F_MC("ShareModule", "0"));
		//上传文件
		map_method.put("UpLoadFile", new F_MC("ShareModule", "1"));

		//注册
		map_method.put("UserRegister", new F_MC("UserModule", "1"));
		//登录
		map_method.put("UserLogin", new F_MC("UserModule", "1"));
		//忘记密码
		map_method.put("UserForgetPwd", new F_MC("UserModule", "0"));
		//修改密码
		map_method.put("UserModifyPwd", new F_MC("UserModule", "0"));
		//获取用户信息
		map_method.put("GetUserIDInfo", new F_MC("UserModule", "0"));
		//更新用户信息
		map_method.put("UserInfoModify", new F_MC("UserModule", "1"));
		//用户头像上传
		map_method.put("UserPhotoUpload", new F_MC("UserModule", "0"));
		//用户提交意见反馈
		map_method.put("UpFeedback", new F_MC("UserModule", "1"));
		//用户查看意见反馈
		map_method.put("GetFeedback", new F_MC("UserModule", "0"));
		//检查版本更新
		map_method.put("UpdateAndroid", new F_MC("UserModule", "0"));
		//检查IOS版本更新
		map_method.put("UpdateIOS", new F_MC("UserModule", "0"));

		map_method.put("GetDistanceType", new F_MC("Business", "0"));
		//搜索公司
		map_method.put("SearchCompany", new F_MC("Business", "0"));
		//获取热门搜索标签
		map_method.put("GetHotSearch", new F_MC("Business", "0"));
		//获取用户搜索信息
		map_method.put("GetReqSearch", new F_MC("Business", "0"));
		//记录搜索信息
		map_method.put("ReqSearch", new F_MC("Business", "0"));
		//获取联系信息
		map_method.put("GetContactInfo", new F_MC("Business", "0"));
		//关注公司
		map_method.put("UpCare", new F_MC("Business", "1"));
		//获取用户关注列表
		map_method.put("GetCare", new F_MC("Business", "0"));
		map_method.put("GetEquipmentInfo", new F_MC("Business", "0"));
		//获取更多设备
		map_method.put("GetEuipmentList", new F_MC("Business", "0"));
		map_method.put("GetEquipmentHT", new F_MC("Business", "0"));
		//根据工号查询用户信息
		map_method.put("GetEmployeeID", new F_MC("Business", "0"));

		//查询公司信息
		map_method.put("ZXGetCompany", new F_MC("ZXModule", "0"));
		//查询变更
		map_method.put("ZXGetChangeList", new F_MC("ZXModule", "0"));
		//查询商标
		map_method.put("ZXGetShangBiaoList", new F_MC("ZXModule", "0"));
		//查询专利
		map_method.put("ZXGetZhuanLiList", new F_MC("ZXModule", "0"));
		//查询股东信息
		map_method.put("ZXGetGuDongList", new F_MC("ZXModule", "0"));
		//查询主要人员
		map_method.put("ZXGetZhuYaoList", new F_MC("ZXModule", "0"));
		//查询对外投资
		map_method.put("ZXGetTouZiList", new F_MC("ZXModule", "0"));
		//查询图谱关系
		map_method.put("ZXGetTuPuList", new F_MC("ZXModule", "0"));
		//查询行政处罚
		map_method.put("ZXGetPunishList", new F_MC("ZXModule", "0"));
		//查询法律文书
		map_method.put("ZXGetPuContentList", new F_MC("ZXModule", "0"));
		//查询抽查
		map_method.put("ZXGetChouChaList", new F_MC("ZXModule", "0"));
		//查询税务
		map_method.put("ZXGetShuiWuList", new F_MC("ZXModule", "0"));
		//查询ICP
		map_method.put("ZXGetProductInfoList", new F_MC("ZXModule", "0"));
		//查询融资
		map_method.put("ZXGetRongZiList", new F_MC("ZXModule", "0"));
		//查询抵押
		map_method.put("ZXGetDiYaList", new F_MC("ZXModule", "0"));
		//查询清算
		map_method.put("ZXGetClearList", new F_MC("ZXModule", "0"));
		//查询经营情况
		map_method.put("ZXGetOpCondition", new F_MC("ZXModule", "0"));
		//询价
		map_method.put("GetCallback", new F_MC("CallModule", "1"));

		map_method.put("UpType", new F_MC("EquipmentModule", "0"));
		//用户设备登记和产能发布
		map_method.put("EquipmentRegister", new F_MC("EquipmentModule", "1"));
		//需求发布
		map_method.put("ReleaseRequirements", new F_MC("EquipmentModule", "1"));
		map_method.put("GetMyEquipment", new F_MC("EquipmentModule", "0"));
		//重新登记设备，需求
		map_method.put("ReviseEquipment", new F_MC("EquipmentModule", "1"));
		//获取我的需求列表
		map_method.put("GetMyRequirementsList", new F_MC("EquipmentModule", "0"));
		//删除需求
		map_method.put("DeleteRequirements", new F_MC("EquipmentModule", "1"));
		//修改需求
		map_method.put("RequirementsModify", new F_MC("EquipmentModule", "1"));
		map_method.put("GetAllResquipmentList", new F_MC("EquipmentModule", "0"));
		map_method.put("GetAllRequirements", new F_MC("EquipmentModule", "0"));
		//获取查看过的公司列表
		map_method.put("GetSeeCompany", new F_MC("EquipmentModule", "0"));
		//获取查看的需求列表
		map_method.put("GetSeeRequirement", new F_MC("EquipmentModule", "0"));
		//删除查看公司记录
		map_method.put("DeleteSeeCompany", new F_MC("EquipmentModule", "1"));
		//删除查看需求记录
		map_method.put("DeleteSeeRequirement", new F_MC("EquipmentModule", "1"));
		//关注需求结束
		map_method.put("CloseCareReq", new F_MC("EquipmentModule", "0"));
		//关注需求重新发布
		map_method.put("ReMyReqState", new F_MC("EquipmentModule", "1"));
		//关注需求
		map_method.put("UpCareReq", new F_MC("EquipmentModule", "1"));
		//获取关注需求列表
		map_method.put("GetCareReqList", new F_MC("EquipmentModule", "0"));
		map_method.put("GetPowerinfo", new F_MC("EquipmentModule", "0"));
		map_method.put("GetPowerinfoAPI", new F_MC("EquipmentModule", "0"));
		map_method.put("DeleteEquipment", new F_MC("EquipmentModule", "1"));
		//取消关注需求
		map_method.put("CancelCareReq", new F_MC("EquipmentModule", "1"));
		//取消关注设备
		map_method.put("CancelCare", new F_MC("EquipmentModule", "1"));
		//获取老板工号关注的设备
		map_method.put("GetBossEqList", new F_MC("EquipmentModule", "0"));
		//获取所有设备
		map_method.put("GetAllEqList", new F_MC("EquipmentModule", "0"));

		//获取信用
		map_method.put("ZXGetCompanyInfo", new F_MC("CreditCenter", "0"));
		map_method.put("ZXGetCreditList", new F_MC("CreditCenter", "0"));
		map_method.put("ZXGetEquipmentInfo", new F_MC("CreditCenter", "0"));
		map_method.put("GetAllChartList", new F_MC("CreditCenter", "0"));

		// Runs last in the static block, after every field above has its literal value. BASE_URL,
		// BASE_URL1, BASE_URL2, OnlineRequest and the cache paths are final and stay as written.
		HEADURL_H5 = server(HEADURL_H5);
		HEADURL_ZIXIN = server(HEADURL_ZIXIN);
		HEADURL_IMAGE = server(HEADURL_IMAGE);
		HEADURL_RENCAI = server(HEADURL_RENCAI);
		url = server(url);
		baseUrl = server(baseUrl);
	}

	/**
	 * 服务器设置：系统属性 tianzheng.server（如 http://127.0.0.1:8080）给出时，地址的协议和主机换成它
	 */
	public static final String SERVER_PROPERTY = "tianzheng.server";

	public static String server(String address) {
		String host = System.getProperty(SERVER_PROPERTY);
		if (host == null || host.isEmpty()) return address;
		// The property value is used as a regex replacement string, so a $ or \ in it is treated
		// as a group reference or escape. An address without an http or https scheme does not
		// match the anchored pattern and is returned as is.
		return address.replaceFirst("^https?://[^/]+", host.replaceFirst("/+$", ""));
	}
}
