package com.brivaza.imageeditor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * @Title: AppMarketHelper
 * @Package com.brivaza.imageeditor.util
 * @Description:
 * 	判断手机的品牌,然后跳转到相应的应用商店
 */
public class AppMarketHelper {

	/**
	 * Created lazily on first getInstance call, with no locking.
	 */
	private static AppMarketHelper instance;

	private static final String MARKET_DETAILS_PREFIX = "market://details?id=";

	/**
	 * 应用商店包名常量类
	 */
	public static class MarketPackages {

		//OPPO应用商店
		public static final String OPPO_MARKET = "com.oppo.market";
		//Vivo商城
		public static final String BBK_APPSTORE = "com.bbk.appstore";
		//华为应用商店
		public static final String HUAWEI_APPMARKET = "com.huawei.appmarket";
		//360应用商店
		public static final String QIHOO_APPSTORE = "com.qihoo.appstore";
		//小米应用商店
		public static final String XIAOMI_MARKET = "com.xiaomi.market";
		//魅族应用商店
		public static final String MEIZU_MSTORE = "com.meizu.mstore";
		//联想乐商店
		public static final String LENOVO_APPSTORE = "com.lenovo.leos.appstore";
		//中兴应用商店
		public static final String ZTE_MARKET = "zte.com.market";
		//卓易应用商店
		public static final String ZHUOYI_MARKET = "com.zhuoyi.market";
		//谷歌商店(Google Play)
		public static final String ANDROID_VENDING = "com.android.vending";
		//努比亚应用商店
		public static final String NUBIA_NEOSTORE = "com.nubia.neostore";
		//美图应用商店
		public static final String ANDROID_MOBILE_APPSTORE = "com.android.mobile.appstore";
		//百度应用商店
		public static final String BAIDU_APPSEARCH = "com.baidu.appsearch";
		//应用宝商店
		public static final String TENCENT_QQDOWNLOADER = "com.tencent.android.qqdownloader";
		//PP应用商店
		public static final String PP_ASSISTANT = "com.pp.assistant";
		//安智应用商店
		public static final String GOAPK_MARKET = "com.goapk.market";
		//豌豆荚商店
		public static final String WANDOUJIA_PHONENIX = "com.wandoujia.phonenix2";
	}

	/**
	 * 手机厂商品牌名称常量类
	 */
	public static class BrandNames {
		/**
		 * Compared with Build.BRAND after upper-casing, so every value here is upper case.
		 */
		public static final String BRAND_HUAWEI = "HUAWEI";//华为
		public static final String BRAND_HONOR = "HONOR";//荣耀
		public static final String BRAND_OPPO = "OPPO";//Oppo
		public static final String BRAND_MEIZU = "MEIZU";//魅族
		public static final String BRAND_VIVO = "VIVO";//VIVO
		public static final String BRAND_XIAOMI = "XIAOMI";//小米
		public static final String BRAND_LENOVO = "LENOVO";//联想
		public static final String BRAND_ZTE = "ZTE";//中兴
		public static final String BRAND_XIAOLAJIAO = "XIAOLAJIAO";//小辣椒
		public static final String BRAND_360 = "360";//360
		public static final String BRAND_NUBIA = "NUBIA";//努比亚
		public static final String BRAND_ONEPLUS = "ONEPLUS";//一加
		public static final String BRAND_MEITU = "MEITU";//美图
		public static final String BRAND_SONY = "SONY";//索尼
		public static final String BRAND_GOOGLE = "GOOGLE";//谷歌
		public static final String BRAND_HTC = "HTC";//HTC
		public static final String BRAND_ZUK = "ZUK";//ZUK
	}

	/**
	 * Not synchronized, so two threads calling it first at the same time could each create an
	 * instance.
	 */
	public static AppMarketHelper getInstance() {
		if (instance == null) {
			instance = new AppMarketHelper();
		}
		return instance;
	}

	/**
	 * 跳转到指定的应用市场的应用页面
	 *
	 * @param activity :Activity对象
	 * @param packageName :要跳转的应用程序包名
	 * @param marketPackage :指定跳转的应用市场，为null的话通过选择框选择
	 */
	private void openMarketByPackage(Context activity ,
		String packageName ,
		String marketPackage) {
		// ActivityNotFoundException, for example when the named store is not installed, is caught
		// and ignored, so callers get no sign of failure.
		try {
			// A null or empty marketPackage leaves the intent unrestricted, so the system picks or
			// asks for any app that handles the market URI.
			Uri uri = Uri.parse(MARKET_DETAILS_PREFIX + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			//marketPackage为空的话,会弹出选择框,选择一个市场再跳转
			intent.setPackage(TextUtils.isEmpty(marketPackage) ? null : marketPackage);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException anf) {
		} catch (Exception e) {
		}
	}

	/**
	 * 尝试跳转到自己的应用市场页面
	 * 
	 * @param context
	 */
	public void openOwnAppInMarket(Context context) {
		// Uses the calling app's own package name, so this opens this app's store page.
		tryOpenAppMarket(context, context.getPackageName());
	}

	/**
	 * 尝试启动市场app，默认规则：
	 * 1.用品牌对应的应用商店打开
	 * 2.品牌没有对应的应用商店时，依次尝试已安装的百度、应用宝
	 *
	 * @param context :Activity对象
	 * @param packageName :要跳转的应用程序包名
	 */
	public boolean tryOpenAppMarket(Context context,
		String packageName) {
		try {
			String brand = getBrand();
			// Upper-casing lets values such as "Xiaomi" or "Huawei" match the BrandNames
			// constants.
			brand = brand.toUpperCase();
			if (TextUtils.isEmpty(brand)) {
				return false;
			}
			String marketPackage = getMarketPackageByBrand(brand);

			// getMarketPackageByBrand returns "" rather than null for brands it does not map.
			if (marketPackage == null || "".equals(marketPackage)) {
				//如果找不到市场，优先判断百度
				if (isAppInstalled(context, MarketPackages.BAIDU_APPSEARCH)) {
					// Baidu's store is tried before Tencent's store, and only when installed.
					openMarketApp(context, packageName, MarketPackages.BAIDU_APPSEARCH);
					return true;
				}

				//再判断应用宝
				if (isAppInstalled(context, MarketPackages.TENCENT_QQDOWNLOADER)) {
					openMarketApp(context, packageName, MarketPackages.TENCENT_QQDOWNLOADER);
					return true;
				}
			}

			//用品牌对应的应用商店打开
			openMarketApp(context, packageName, marketPackage);

			// openMarketApp swallows launch errors, so true means a launch was attempted, not that
			// a store screen opened.
			return true;
		} catch (ActivityNotFoundException anf) {
		} catch (Exception e) {
		}

		return false;
	}

	private boolean isAppInstalled(final Context context, final String pkgName) {
		return isPackageInstalled(pkgName, context);
	}


	//系统打开应用市场,参数marketPkg为空则自动寻找可用的市场,否则按指定的市场打开
	public static void openMarketPage(Context context, String appPackageName, String marketPkg) {
		// Unlike openMarketByPackage, this is static, skips an empty app package name, and prints
		// caught exceptions instead of ignoring them.
		try {
			if (TextUtils.isEmpty(appPackageName)) {
				return;
			}
			Uri uri = Uri.parse(MARKET_DETAILS_PREFIX + appPackageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkg)) {
				intent.setPackage(marketPkg);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到指定的应用市场的应用页面
	 */
	public void openMarketApp(Context context, String packageName, String marketPackage) {
		try {
			openMarketByPackage(context, packageName, marketPackage);
		} catch (ActivityNotFoundException anf) {
		} catch (Exception e) {
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed. That leaves
	 * packageInfo null, so the method returns false.
	 */
	private boolean isPackageInstalled(@NonNull String pkgName, Context context) {
		if ("".equals(pkgName) || pkgName.length() <= 0)
			return false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null;
	}

	/**
	 * 获取手机品牌
	 *
	 * @return :品牌名称
	 */
	private String getBrand() {
		return Build.BRAND;
	}


	/**
	 * 通过品牌名称设置对应的应用商店
	 *
	 * @param brand :品牌名称
	 * @return :品牌对应的应用商店
	 */
	private String getMarketPackageByBrand(String brand) {
		// HONOR maps to Huawei's store, ONEPLUS to OPPO's, and SONY and GOOGLE to Google Play.
		// HTC, ZUK and any unlisted brand return "".
		if (BrandNames.BRAND_HUAWEI.equals(brand)) {
			//华为手机在华为应用商店打开
			return MarketPackages.HUAWEI_APPMARKET;
		} else if (BrandNames.BRAND_OPPO.equals(brand)) {
			//OPPO在OPPO应用商店打开app详情页面
			return MarketPackages.OPPO_MARKET;
		} else if (BrandNames.BRAND_VIVO.equals(brand)) {
			//vivo应用在VIVO应用商微端打开
			return MarketPackages.BBK_APPSTORE;
		} else if (BrandNames.BRAND_XIAOMI.equals(brand)) {
			//小米在小米应用商店
			return MarketPackages.XIAOMI_MARKET;
		} else if (BrandNames.BRAND_LENOVO.equals(brand)) {
			//联想在联想应用商店
			return MarketPackages.LENOVO_APPSTORE;
		} else if (BrandNames.BRAND_360.equals(brand)) {
			//360手机在360商店打开
			return MarketPackages.QIHOO_APPSTORE;
		} else if (BrandNames.BRAND_MEIZU.equals(brand)) {
			//魅族的应用在魅族应用商店
			return MarketPackages.MEIZU_MSTORE;
		} else if (BrandNames.BRAND_HONOR.equals(brand)) {
			//荣耀应用在华为应用商店
			return MarketPackages.HUAWEI_APPMARKET;
		} else if (BrandNames.BRAND_XIAOLAJIAO.equals(brand)) {
			//小辣椒手机在卓易应用商店
			return MarketPackages.ZHUOYI_MARKET;
		} else if (BrandNames.BRAND_ZTE.equals(brand)) {
			//中兴在中兴应用商店
			return MarketPackages.ZTE_MARKET;
		} else if (BrandNames.BRAND_NUBIA.equals(brand)) {
			//努比亚应用在努比亚应用商店
			return MarketPackages.NUBIA_NEOSTORE;
		} else if (BrandNames.BRAND_ONEPLUS.equals(brand)) {
			//一加通过OPPO应用商店打开app详情页面
			return MarketPackages.OPPO_MARKET;
		} else if (BrandNames.BRAND_MEITU.equals(brand)) {
			//美图应用在美图应用商店
			return MarketPackages.ANDROID_MOBILE_APPSTORE;
		} else if (BrandNames.BRAND_SONY.equals(brand)) {
			//索尼应用在谷歌商店打开
			return MarketPackages.ANDROID_VENDING;
		} else if (BrandNames.BRAND_GOOGLE.equals(brand)) {
			//谷歌在Google Play商店
			return MarketPackages.ANDROID_VENDING;
		} else {
			//其他品牌没有对应的应用商店
			return "";
		}
	}
}
