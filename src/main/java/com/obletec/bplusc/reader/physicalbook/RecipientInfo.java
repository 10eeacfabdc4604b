/*
 * Activity screen where the user enters or edits a delivery recipient: name, phone, a province,
 * city and area picked from three spinners, a street address and a postal code. onCreate builds
 * the title bar and loading dialog, reads the launching intent and then takes one of two paths. It
 * either fetches a stored address, after which onAddressLoaded fills the fields and requests the
 * region list, or it blanks the fields and requests the region list directly. fillRegionSpinners
 * turns that list into the spinners. Every presenter is given the same handler field, saving
 * either modifies an existing address or adds a new one, and a BACK release with unsaved edits
 * opens a confirm dialog.
 */
package com.obletec.bplusc.reader.physicalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.auth.NetworkStateManager;
import com.obletec.bplusc.presenter.AddUserAddressPresenter;
import com.obletec.bplusc.presenter.GetUserAddressInfoPresenter;
import com.obletec.bplusc.presenter.ModifyUserAddressPresenter;
import com.obletec.bplusc.presenter.RecepterInfoPresenter;
import com.obletec.bplusc.presenter.response.XmlDocument;
import com.obletec.bplusc.presenter.response.XmlElement;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.obletec.bplusc.reader.ui.SkinManager;
import com.obletec.bplusc.view.ModelessDialogHolder;
import com.renvilia.reader.qljx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 收货人信息
 */

public class RecipientInfo extends CMActivity{
    
    /**
     * Set in initLoadingView and in onResume, cleared in onDestroy, and read by other classes
     * through getInstance, which returns null once the screen is destroyed.
     */
    static RecipientInfo instance;
	
	/** 普通EditText的编辑框 */
    private EditText nameEdit,phoneEdit,zipCodeEdit;
    /** 详细住址输入框 */
    EditText detailAddressEdit;
    /** 省的Spinner */
    Spinner provinceSpinner;
    /** 市的Spinner */
    Spinner citySpinner;
    /** 区的Spinner */
    Spinner areaSpinner;
    
    /** 保存地址信息按钮 */
    private Button saveButton;
    /** 创建订单按钮 */
    private Button nextButton;
    /** 取消按钮 */
    private Button cancelButton;
    
    /** 姓名字符串 */
    private CharSequence nameText;
    /** 电话号码字符串 */
    private CharSequence phoneText;
    /** *邮编字符串 */
    private CharSequence zipCodeText;
    /** *详细地址字符串 */
    private CharSequence detailAddressText;
    
    /** 编辑区域整体布局 */
    RelativeLayout editLayout;
   
    /** 按钮区域布局 */
    private RelativeLayout buttonLayout;
    /** loading框 */
    private ModelessDialogHolder loadingView;
    /** 标题栏文字 */
    private TextView titleView;    
    /** 标题栏 */
    private RelativeLayout titleLayout;    
    /** 返回按钮 */
    private ImageButton backButton;
    
	/** 读取完成后省列表信息 */
	private ArrayList provinceList;
	/** Spinner正在初始化信号 */
    boolean initializing;
	
    /** 获取到的收货人姓名、电话 */
    String name, phone;
    /** 获取到的收货人省名称 */
    private String provinceName;
    /** 获取到的收货人城市名称 */
    private String cityName;
    /** 获取到的收货人区名称 */
    private String areaName;
    /** 获取到的收货人详细住址 */
    String address;
    /** 获取到的收货人所在区的邮编 */
    String zipCode;
    /** 添加一处按钮 */
    private Button addSelectButton;
    
    /**
     * True from a BACK key-down delivered to this screen until its key-up; onKeyUp exits only when
     * this is set.
     */
    private boolean backKeyPressed = false;
	
    /** 判断收货人信息编辑界面是否加载完整 */
	boolean loaded = false;
	/** 界面第一次运行 */
	boolean firstRun = true;
	boolean ready = true;
	/** 创建订单时输入校验失败的标记 */
	boolean validationFailed = false;
	/** 省市县列表是否需要请求，保证只调用一次 */
	boolean needRegionLoad = true;
	
	
	// 用以控制保存 取消可用
	boolean pendingSave = false;
	
	/** 标记是否处在直接收货人编辑界面的信号 */
	boolean inRecipientEdit = true;
	/** 信号，标记是否处在直接提示是否保存用户信息空白提示框的界面 */
	boolean inSavePrompt = false;
	/** 信号，标记是否处在从选择收货人信息界面进入的收货人信息界面 */
	boolean fromAddressSelect = false;
	/** 信号，标记是否处在添加之前的界面 */
	boolean beforeAdd = false;
	/** 信号，标记是否处在订单创建界面 */
	boolean inOrderCreate = false;
	/** 省份选择是否生效；市选择重新请求地区时暂停 */
	boolean provinceSelectionEnabled = true;
	/** 地区列表请求中 / 该请求已被取消 */
	boolean regionLoading = false;
	boolean regionRequestCancelled = false;
	/** 新地址已添加，下一步直接建单 */
	boolean addressAdded = false;
	/** 结果返回后关闭界面 */
	boolean finishOnResult = false;
	/** 已点保存 */
	boolean flagM = false;

	int selectedIndex = 0;
	
	// 定义滚动条事件
	float touchX = 0;
	float touchY = 0;
	
	/**
	 * Region ids sent with saves and returned by validateAndCollectFields. They start as "0" until
	 * fillRegionSpinners replaces them with the first or the matching list entries.
	 */
	private String selectedProvinceId = "0";
	private String selectedCityId = "0";
	String selectedAreaId = "0";
	
	/** 返回是地址信息存储的意图 */
	Intent resultIntent = new Intent();
	
	/**activity状态，0已退出，1已创建 */
	private int activityState = 0;
	
	float fontScale = 0;
 
    /** 存储intent传来的flag */
    String flag = "-1";
    /** 存储intent传来的type */
    String type = "-1";
    /** 存储intent传来的contentId */
    String contentId = "-1";
    /** 存储intent传来的cpId */
    String cpId = "-1";
    /** 存储intent传来的orderId */
    String orderId = "-1";
    /** 存储intent传来的addressId，用于判断收货人信息编辑跳转来源*/
    String addressId = "-1";
    
    /** 收货人省的Id */
    String provinceId = null;
    /** 收货人城市的Id */
    String cityId = null;
    /** 收货人区的Id */
    String areaId = null;
    
    /** 保存的收货人省Id */
    String savedProvinceId = null;
    /** 保存的收货人城市Id */
    String savedCityId = null;
    /** 保存的收货人区Id */
    String savedAreaId = null;
    
    /** 从个人资料中进入收货人信息界面的标志 */
    String modUserFlag = null;
 
    
    /**
     * Spinner positions picked by fillRegionSpinners. provinceIndex and cityIndex are reset there
     * on each fill, but areaIndex keeps its value between fills.
     */
    int provinceIndex = 0;
    int cityIndex = 0;
    int areaIndex = 0;
    
    /**获取到的收货人信息 */
    private AddressInfo addressInfo = new AddressInfo();
    
    /**修改后的地址信息 */
    private AddressInfo editedAddressInfo = new AddressInfo();
    
    /**请求收货地址信息的addressId */
    String loadedAddressId = null;
    
    /** 省市区选择计数，载入新地址时清零 */
    int provinceSelectCount = 0;
    /**
     * Reset to 0 by onAddressLoaded and onActivityResult whenever a new address is taken in.
     */
    int citySelectCount = 0;
    int areaSelectCount = 0;
    
	/** 收货人Presenter处理 */
	private Handler handler = new RecipientInfoHandler(RecipientInfo.this);
	
	/**获取RecipientInfo的instance */
    public static RecipientInfo getInstance() {
        return instance;
    }
	
	/** 填充省市 Spinner */
	@SuppressWarnings({ "unchecked", "unchecked" })
	final void fillRegionSpinners(XmlDocument xmlDoc) {
		// Builds all three spinners from one region-list response. The province spinner lists
		// every parsed province, but the city and area spinners are seeded only from the first
		// province and its first city. An empty level gets a one-element array holding an empty
		// string, so the adapters and the [0] reads below still work. A response that yields no
		// provinces just hides the loading dialog and leaves the spinners as they were.
		ArrayAdapter adapter;

		// 初始化省份列表对象
		provinceList = new ArrayList();
		// 调用解析获取省份列表数据方法
		parseProvinceList(xmlDoc);
		if (provinceList.isEmpty()) {
			hideLoading();
			return;
		}
		
		String[] provinceNameList = new String[provinceList.size()], provinceIdList = new String[provinceList.size()];
		
		String[] cityNameList = null, cityIdList = null;
		
		/** 区Spinner的数据源信息 */
		String[] areaNameList = null, areaIdList = null;

		// 实例化省份城市区域Id数组
		if (((Province) provinceList.get(0)).cities.size() == 0) {
			cityNameList = new String[1];
			cityIdList = new String[1];
			
			areaNameList = new String[1];
			areaIdList = new String[1];
		} else {
			cityNameList = new String[((Province) provinceList.get(0)).cities
					.size()];
			cityIdList = new String[((Province) provinceList.get(0)).cities
					.size()];
			
			if (((City) ((Province) provinceList.get(0)).cities.get(0)).areas
					.size() == 0) {
				areaNameList = new String[1];
				areaIdList = new String[1];
			} else {
				areaNameList = new String[((City) ((Province) provinceList
						.get(0)).cities.get(0)).areas.size()];
				areaIdList = new String[((City) ((Province) provinceList.get(0)).cities
						.get(0)).areas.size()];
			}
		}
		
		// 获取省份名称和Id
		for (int i = 0; i < provinceList.size(); i++) {
			provinceNameList[i] = ((Province) provinceList.get(i)).name;
			provinceIdList[i] = ((Province) provinceList.get(i)).id;
		}
		
        // 将第一个省的市、区作为初始化数据源
		if (((Province) provinceList.get(0)).cities.size() == 0) {
			cityNameList[0] = "";
			cityIdList[0] = "";
			areaNameList[0] = "";
			areaIdList[0] = "";
		} else {
			for (int i = 0; i < ((Province) provinceList.get(0)).cities.size(); i++) {
				cityNameList[i] = ((City) ((Province) provinceList.get(0)).cities
						.get(i)).name;
				cityIdList[i] = ((City) ((Province) provinceList.get(0)).cities
						.get(i)).id;
			}

			if (((City) ((Province) provinceList.get(0)).cities.get(0)).areas
					.size() == 0) {
				areaNameList[0] = "";
				areaIdList[0] = "";
			} else {
				for (int i = 0; i < ((City) ((Province) provinceList.get(0)).cities
						.get(0)).areas.size(); i++) {
					areaNameList[i] = ((Area) ((City) ((Province) provinceList.get(0)).cities
							.get(0)).areas.get(i)).name;
					areaIdList[i] = ((Area) ((City) ((Province) provinceList.get(0)).cities
							.get(0)).areas.get(i)).id;
				}
			}
		}
		// Province and city positions restart at the first entry before name matching; areaIndex
		// is handled separately in the area block below.
		provinceIndex = 0;
		cityIndex = 0;

		/* 实例化省Spinner */
		provinceSpinner = (Spinner) RecipientInfo.this
				.findViewById(R.id.recipient_info_province_record);
		provinceSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.myspace_btn_dropdown));
		provinceSpinner.setFocusable(false);
		// Defaults to the first listed province id, so a save made without touching the spinner
		// still carries a listed id rather than the initial "0".
		selectedProvinceId = provinceIdList[0];
		/* 设置省Spinner的数据源adapter */
		adapter = new ArrayAdapter(RecipientInfo.this,
				R.layout.simple_spinner_item_recipient_info, provinceNameList);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		provinceSpinner.setAdapter(adapter);
		/* 给省Spinner添加Listener */
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(
				RecipientInfo.this, provinceIdList));

		/*
		 * 如果provinceName变量有内容，则以其内容作为初值。
		 */
		if (provinceName != null && provinceName.length() > 0) {
			// Case-insensitive scan with no break, so if two provinces share a name the last one
			// wins. When nothing matches, index 0 and the first id stay selected.
			for (int i = 0; i < provinceNameList.length; i++) {
				if (provinceName.equalsIgnoreCase(provinceNameList[i])) {
					provinceIndex = i;
					selectedProvinceId = provinceIdList[i];
				}
			}
		}

		provinceSpinner.setSelection(provinceIndex);

		// 实例化市Spinner
		citySpinner = (Spinner) RecipientInfo.this
				.findViewById(R.id.recipient_info_city_record);
		citySpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.myspace_btn_dropdown));
		citySpinner.setFocusable(false);
		// Starts at the first city of the first province, even when the name match above picked a
		// different province.
		selectedCityId = cityIdList[0];
		/* 设置市Spinner的数据源adapter */
		adapter = new ArrayAdapter(RecipientInfo.this,
				R.layout.simple_spinner_item_recipient_info, cityNameList);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		citySpinner.setAdapter(adapter);
		/* 给市Spinner添加Listener */
		citySpinner.setOnItemSelectedListener(new CitySelectListener(
				RecipientInfo.this, cityIdList));

		/*
		 * 如果cityName变量有内容，则以其内容作为初值。
		 */
		if (cityName != null && cityName.length() > 0) {
			for (int i = 0; i < cityNameList.length; i++) {
				if (cityName.equalsIgnoreCase(cityNameList[i])) {
					cityIndex = i;
					selectedCityId = cityIdList[i];
				}
			}
		}

		citySpinner.setSelection(cityIndex);
		
		// 实例化区Spinner
		areaSpinner = (Spinner) RecipientInfo.this
				.findViewById(R.id.recipient_info_area_record);
		areaSpinner.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.myspace_btn_dropdown));
		areaSpinner.setFocusable(false);
		/* 设置区Spinner的数据源adapter */
		adapter = new ArrayAdapter(RecipientInfo.this,
				R.layout.simple_spinner_item_recipient_info, areaNameList);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdowm_item_recipient);
		areaSpinner.setAdapter(adapter);
		
		// Area matching first tries areaId from the loaded address, and a null areaId falls back
		// to the first area. A non-null id that matches nothing leaves areaIndex and
		// selectedAreaId as an earlier fill set them. A match on areaName below then overrides
		// either result.
		if (areaId != null) {
			if (areaId.length() > 0) {
				for (int i = 0; i < areaIdList.length; i++) {
					if (areaId.equalsIgnoreCase(areaIdList[i])) {
						areaIndex = i;
						selectedAreaId = areaIdList[i];
					}
				}
			}
		} else {
			areaIndex = 0;
			selectedAreaId = areaIdList[0];
		}
		
		/* 给区Spinner添加Listener */
		areaSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(
				RecipientInfo.this, areaIdList));

		// 如果areaName变量有内容，则以其内容作为初值
		if (areaName != null && areaName.length() > 0) {
			for (int i = 0; i < areaNameList.length; i++) {
				if (areaName.equalsIgnoreCase(areaNameList[i])) {
					areaIndex = i;
					selectedAreaId = areaIdList[i];
				}
			}
		}
		areaSpinner.setSelection(areaIndex);

		// The loading dialog is dismissed only after every spinner has its adapter and selection.
		if (loadingView.isShowing()) {
            loadingView.dismissSafely();
        }
		
	}
	
	/** 解析省市区列表 */
	@SuppressWarnings("unchecked")
	private void parseProvinceList(XmlDocument currentDoc) {
		// Walks Response.GetRecepterInfoRsp.ProvinceList.Province into Province, City and Area
		// objects and appends them to provinceList, which the caller must have created. Each id
		// and name is the text of the first matching child, so a missing child throws. The catch
		// then shows the network-error toast and keeps only the provinces finished before the
		// failure, because a province is added only after all of its cities have been read.
		ArrayList provinces, cities, areas;
		Province province;
		City city;
		Area area;
		XmlElement provinceEle, cityEle, areaEle;
		XmlElement tempElement;
		try {
			// A null or empty province list leaves provinceList empty, which fillRegionSpinners
			// treats as nothing to show.
			if ((provinces = currentDoc
					.getNodes("Response.GetRecepterInfoRsp.ProvinceList.Province")) != null
					&& provinces.size() > 0) {
				for (int i = 0; i < provinces.size(); i++) {
					province = new Province(RecipientInfo.this);
					provinceEle = (XmlElement) provinces.get(i);

					// 设置省份ID
					tempElement = (XmlElement) provinceEle.getChildren(
							"provinceId").get(0);
					province.id = tempElement.getText();

					// 设置省份名称
					tempElement = (XmlElement) provinceEle.getChildren(
							"provinceName").get(0);
					province.name = tempElement.getText();

					// 获取市份信息列表
					if ((cities = provinceEle.getChildren("CityList.City")) != null
							&& cities.size() > 0) {
						for (int j = 0; j < cities.size(); j++) {
							city = new City(RecipientInfo.this);
							cityEle = (XmlElement) cities.get(j);

							// 设置市份编号
							tempElement = (XmlElement) cityEle.getChildren(
									"cityId").get(0);
							city.id = tempElement.getText();

							// 设置市份名称
							tempElement = (XmlElement) cityEle.getChildren(
									"cityName").get(0);
							city.name = tempElement.getText();

							// 获取区县信息
							if ((areas = cityEle.getChildren("AreaList.Area")) != null
									&& areas.size() > 0) {
								for (int k = 0; k < areas.size(); k++) {
									area = new Area(RecipientInfo.this);
									areaEle = (XmlElement) areas.get(k);

									// 设置区县ID
									tempElement = (XmlElement) areaEle
											.getChildren("areaId").get(0);
									area.id = tempElement.getText();

									// 设置区县名称
									tempElement = (XmlElement) areaEle
											.getChildren("areaName").get(0);
									area.name = tempElement.getText();
									city.areas.add(area);
								}
							}
							province.cities.add(city);
						}
					}
					provinceList.add(province);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(RecipientInfo.this,
					RecipientInfo.this.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/** 加载收货地址详细信息的回调函数 */
	final void onAddressLoaded(XmlDocument xmlDoc) {
		// parseAddressInfo writes into the existing addressInfo object and returns it. On a parse
		// failure, the fields read before the error are new and the rest keep their values from
		// any earlier load.
		addressInfo = parseAddressInfo(xmlDoc);
		// 获取到收货人姓名
		name = addressInfo.name;
		// 获取到收货人电话号码
		phone = addressInfo.phone;
		// 获取到收货人省份
		provinceName = addressInfo.provinceName;
		// 获取到收货人城市
		cityName = addressInfo.cityName;
		// 获取到收货人区域
		areaName = addressInfo.areaName;
		// 获取到收货人住址
		address = addressInfo.address;
		// 获取到收货人住址的邮编
		zipCode = addressInfo.zipCode;
		
		// 获取到收货人省份的id
		provinceId = addressInfo.provinceId;
		// 获取到收货人城市的id
		cityId = addressInfo.cityId;
		// 获取到收货人区域的id
		areaId = addressInfo.areaId;
		
		// Selection counters restart for each newly loaded address.
		provinceSelectCount = 0;
		citySelectCount = 0;
		areaSelectCount = 0;
		
		// 省市县Spinner信息加载，只调用一次
        if (needRegionLoad) {
        	requestRegionList();
        	needRegionLoad = false;
        }
        
        // Rebinding pushes the loaded name, phone, address and zip code into the edit boxes.
        bindViews();
    }

	
	/** 解析收货人的信息 */
    private AddressInfo parseAddressInfo(XmlDocument xmlDoc) {
        // Reads the first RecepterInfo under Response.GetUserAddressRsp, taking each field from
        // the first child with that tag in the order below. The first missing tag stops all later
        // fields and shows the network-error toast.
        try {
        	XmlElement addressEle;
        	XmlElement tempEle;

        	// 获取到收货人信息节点
        	addressEle = (XmlElement) xmlDoc.getNodes(
        			"Response.GetUserAddressRsp" + ".RecepterInfo").get(0);

        	// 获取到收货地址id
        	tempEle = (XmlElement) addressEle.getChildren("addressId").get(0);
        	addressInfo.addressId = tempEle.getText();
        	
        	// 获取到收货人姓名
        	tempEle = (XmlElement) addressEle.getChildren("name").get(0);
        	addressInfo.name = tempEle.getText();
        	
        	// 获取到收货人电话号码
        	tempEle = (XmlElement) addressEle.getChildren("phone").get(0);
        	addressInfo.phone = tempEle.getText();
        		
        	// 获取到收货人省份ID
       		tempEle = (XmlElement) addressEle.getChildren("provinceId").get(0);
        	addressInfo.provinceId = tempEle.getText();
        	
        	// 获取到收货人省份
        	tempEle = (XmlElement) addressEle.getChildren("provinceName").get(0);
        	addressInfo.provinceName = tempEle.getText();
	   
        	// 获取到收货人城市ID
   		   	tempEle = (XmlElement) addressEle.getChildren("cityId").get(0);
   		   	addressInfo.cityId = tempEle.getText();
   		   
        	// 获取到收货人市份
        	tempEle = (XmlElement) addressEle.getChildren("cityName").get(0);
        	addressInfo.cityName = tempEle.getText();
        		
        	// 获取到收货人区域ID
   		   	tempEle = (XmlElement) addressEle.getChildren("areaId").get(0);
   		  	addressInfo.areaId = tempEle.getText();
        		
        	// 获取到收货人区域
        	tempEle = (XmlElement) addressEle.getChildren("areaName").get(0);
        	addressInfo.areaName = tempEle.getText();
        		
        	// 获取到收货人详细住址
        	tempEle = (XmlElement) addressEle.getChildren("address").get(0);
        	addressInfo.address = tempEle.getText();
        		
        	// 获取到收货人区域的邮编
        	tempEle = (XmlElement) addressEle.getChildren("zipCode").get(0);
        	addressInfo.zipCode = tempEle.getText();
            } catch (Exception e) {
            	e.printStackTrace();
            	Toast.makeText(RecipientInfo.this, RecipientInfo.this.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            }
        
        return addressInfo;
    }
	
	/** 初始化载入页loading */
	private void initLoadingView() {
    	// 获取ModelessDialogHolder实例对象
    	loadingView = new ModelessDialogHolder(this, false);
    	// Must run before readIntentExtras, which calls showSafely on this dialog.
    	loadingView.refresh();
    	loadingView.setCancelCallback(new RecipientCancelListener(this));
    	
    	// 获取当前的activity实例对象
        instance = this;
    }
	
	/** 读收货人有关参数信息 */
	private void readIntentExtras() {
    	
    	// Each extra replaces its "-1" default only when present, so absent keys keep "-1".
    	if (getIntent().getStringExtra("flag") != null) {
    		/*标识跳转到该界面的原页面标志*/
	        flag = getIntent().getStringExtra("flag");
	    }
    	if (getIntent().getStringExtra("type") != null) {
	        /* 获取订单来源类型 */
	        type = getIntent().getStringExtra("type");
	    }
    	if (getIntent().getStringExtra("contentId") != null) {
	        /* 获取订单购买的作品 */
	        contentId = getIntent().getStringExtra("contentId");
	    }
    	if (getIntent().getStringExtra("cpId") != null) {
	        /* 获取订单来源 */
	        cpId = getIntent().getStringExtra("cpId");
	    }
    	if (getIntent().getStringExtra("orderId") != null) {
	        /* 获取订单ID */
	        orderId = getIntent().getStringExtra("orderId");
	    }
    	
	    if (getIntent().getStringExtra("addressId") != null) {
	        /* 若addressId有值，则获取对应的收货人信息 */
	        addressId = getIntent().getStringExtra("addressId");
	
	    }
	        /*从个人资料中进入收货人信息界面的标志*/
	    if (getIntent().getStringExtra("moduserflag") != null) {
	           
	        modUserFlag = getIntent().getStringExtra("moduserflag");
	        
	    } 
	    
	    // Both "-1" (no extra) and "-2" mean there is no stored address to fetch, so the fields
	    // start blank and only the region list is requested. Any other id, for example "15",
	    // fetches that address first, and onAddressLoaded then requests the region list itself.
	    if ((!addressId.equals("-1")) && (!addressId.equals("-2"))) {

	    	// The dialog stays up until a dismissal; within this class, fillRegionSpinners and
	    	// hideLoading are the places that dismiss it.
	    	loadingView.showSafely();
	    	
	    	// 获取个人收货地址信息
	        Bundle addressBundle = new Bundle();
	        GetUserAddressInfoPresenter addressPresenter = new GetUserAddressInfoPresenter(
	        		RecipientInfo.this, handler);
	        // 获取intent传过来的addressid
	        addressBundle.putString("addressId", addressId);
	        addressPresenter.sendRequestWithParams(addressBundle);
	        
	    } else {
			name = "";
			phone = "";
			address = "";
			zipCode = "";
            requestRegionList();
		} 
    }
	
	/** 添加页面监听 */
	private void bindViews() {
		// Called from onCreate, onAddressLoaded and onActivityResult. Each call finds the views
		// again, reapplies skin colours, rewrites the edit boxes from name, phone, address and
		// zipCode, and installs new listener objects, so it can be repeated whenever those fields
		// change.
		TextView textView = (TextView) findViewById(R.id.recipient_info_name_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		textView = (TextView) findViewById(R.id.recipient_info_phone_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		textView = (TextView) findViewById(R.id.recipient_info_province_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		textView = (TextView) findViewById(R.id.recipient_info_city_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		textView = (TextView) findViewById(R.id.recipient_info_area_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		textView = (TextView) findViewById(R.id.recipient_info_detailadd_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		textView = (TextView) findViewById(R.id.recipient_info_zipcode_pre);
		textView.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		
		// 编辑区域布局设置
		editLayout = (RelativeLayout) findViewById(R.id.recipient_info_edit_layout);
		editLayout.setVisibility(View.VISIBLE);
		
		// 实例化添加默认地址按钮
		addSelectButton = (Button) findViewById(R.id.recipient_info_add_select);
		addSelectButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.issue_button_background));
		addSelectButton.setTextColor(SkinManager.getColor(R.color.white));
		addSelectButton.setFocusable(false);
		addSelectButton.setOnClickListener(new AddressManageClickListener(RecipientInfo.this));
		
		// 实例化收货人姓名编辑框
		nameEdit = (EditText) findViewById(R.id.recipient_info_name);
		
		nameEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
		nameEdit.setText(name);
        // 将光标定位到末尾
		if(name != null){
            // Moves the cursor to the end so typing appends to the loaded value.
            nameEdit.setSelection(nameEdit.getText().length());
        }
		
		//实例化收货人电话号码编辑框
		phoneEdit = (EditText) findViewById(R.id.recipient_info_phone);
		
		phoneEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
		phoneEdit.setText(phone);
        // 将光标定位到末尾
        if(phone != null){
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
	
		
		// 初始化详细住址输入框
		detailAddressEdit = (EditText) findViewById(R.id.recipient_info_detailadd);
		// 设置编辑框的背景
		detailAddressEdit
				.setBackgroundDrawable(SkinManager
						.getDrawable(R.drawable.search_block_editview_style));
		detailAddressEdit.setHintTextColor(SkinManager.getColor(R.color.Unite_Gray_Text));
		detailAddressEdit.setText(address);
		// 将光标定位到末尾
		if(address != null){
			detailAddressEdit.setSelection(detailAddressEdit.getText().length());
		}
	    detailAddressEdit.setOnTouchListener(new ScrollTouchListener(RecipientInfo.this));

		// 实例化收货人所在区域的邮编编辑框
		zipCodeEdit = (EditText) findViewById(R.id.recipient_info_zipcode);
		zipCodeEdit.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.search_block_editview_style));
		zipCodeEdit.setText(zipCode);
        // 将光标定位到末尾
		if(zipCode != null){
            zipCodeEdit.setSelection(zipCodeEdit.getText().length());
        }
		
		// 实例化保存按钮
		saveButton = (Button) findViewById(R.id.recipient_info_save_button);
		saveButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
		saveButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		saveButton.setFocusable(false);
		saveButton.setOnClickListener(new SaveClickListener(RecipientInfo.this));
		
		// 实例化创建订单按钮
		nextButton = (Button) findViewById(R.id.recipient_info_next_button);
		nextButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
		nextButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		nextButton.setFocusable(false);
		// Each rebind clears any validation-failure flag left by an earlier
		// validateAndCollectFields call.
		validationFailed = false;
		nextButton.setOnClickListener(new CreateOrderClickListener(RecipientInfo.this));
		
		// 实例化取消保存按钮
		cancelButton = (Button) findViewById(R.id.recipient_info_cancel_button);
		cancelButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.button_background));
		cancelButton.setTextColor(SkinManager.getColor(R.color.Unite_Black_Text));
		cancelButton.setFocusable(false);
		
		cancelButton.setOnClickListener(new RecipientClickListener(RecipientInfo.this));
		
		// In the "add" and "update" flows, the add-another-address and create-order buttons are
		// hidden, leaving save and cancel.
		if(flag.equals("add") || flag.equals("update")){
			addSelectButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}
		
		// 根据屏幕高度计算按钮面板的Margin信息
		DisplayMetrics dm = new DisplayMetrics();
		// The button panel's top margin comes from the screen height minus a fixed estimate of
		// everything else on screen. The estimate adds the status bar (25 dp rounded up, so
		// density 1.5 gives ceil(37.5) = 38 px), the title bar, four single-line rows, three
		// region rows, the address box, the button panel and several margins. Each dimension is
		// truncated to int before being multiplied, so an EditText_Single_Height of 40.5 px counts
		// as 40 * 4 = 160 rather than 162.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int dmHeight = dm.heightPixels;
		// 状态栏的高度
		int statuBarHeight = (int) Math.ceil(25 * dm.density);

		// 二级菜单的高度
		int titleSecondBlockHeigt = (int) getResources().getDimension(
				R.dimen.Title_Second_Height);

		// 单行EditText的高度
		int editTextSingleHeight = (int) getResources().getDimension(
				R.dimen.EditText_Single_Height) * 4;

		// 城市级别选择的高度
		int addressRankTextHeight = (int) getResources().getDimension(
				R.dimen.Recipient_Rank_Height) * 3;// 三行

		// 详细地址输入框的高度
		int propertyDetailaddressEditHeight = (int) getResources()
				.getDimension(R.dimen.Recipient_Detailadd_Height);

		// 按钮面板的高度
		int propertyButtonHeight = (int) getResources().getDimension(
				R.dimen.Recipient_Button_Height);

		// 按钮面板Margin的高度
		int propertyMarginHeight = (int) getResources().getDimension(
				R.dimen.Recipient_Margin_Top);

		// EditText区域的Margin高度
		int propertyEditViewMarginHeight = (int) getResources().getDimension(
				R.dimen.EditText_Margin_Left) * 4;

		// RecipientInfo填写区域的Margin高度
		int propertyRecipientMarginHeight = (int) getResources().getDimension(
				R.dimen.Order_Margin_Top) * 3;
			
		// RecipientInfo整个区域的高度
		int propertRecipientInfoHeight = statuBarHeight + titleSecondBlockHeigt
				+ editTextSingleHeight + addressRankTextHeight
				+ propertyDetailaddressEditHeight + propertyButtonHeight
				+ propertyMarginHeight + propertyEditViewMarginHeight
				+ propertyRecipientMarginHeight;
		
		// Leftover height pushes the buttons down: a 1920 px screen with a 1500 px estimate gives
		// a 420 px top margin. When the estimate fills or exceeds the screen, the single
		// Order_Margin_Top value is used instead. The Recipient_Margin_Top amount already summed
		// into the estimate is replaced here by the reassignment.
		if(dmHeight > propertRecipientInfoHeight){
			propertyMarginHeight = dmHeight - propertRecipientInfoHeight;
		} else {
			propertyMarginHeight = (int) getResources().getDimension(
					R.dimen.Order_Margin_Top);
		}
		// 获得按钮底部的高度
		int propertyButtonLayoutBottom = (int) getResources().getDimension(
				R.dimen.Recipient_Margin_Top);
		
        buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
		ViewGroup.MarginLayoutParams buttonMargins = (ViewGroup.MarginLayoutParams) buttonLayout.getLayoutParams();
		// Margins are written into button_layout's existing layout params, and the bottom margin
		// is Recipient_Margin_Top.
		buttonMargins.setMargins(0, propertyMarginHeight, 0, propertyButtonLayoutBottom);

	}
	
	/** 退出：有修改时提示是否保存，否则返回结果并关闭 */
	final void confirmExit() {
		// Changes are measured against the baseline fields. With changes, a two-button dialog is
		// shown and the method returns without finishing, leaving the next step to the dialog's
		// confirm and cancel listeners.
		if (hasFieldsChanged()) {
			final ReaderAlertDialog dialog = new ReaderAlertDialog(RecipientInfo.this,
					0, 2);
			dialog.setTitleText(getString(R.string.address_add_alert))
					.setPositiveButton(
							R.string.button_confirm,
							new SaveAddressClickListener(RecipientInfo.this,
									dialog))
					.setNegativeButton(R.string.button_cancel,
							new ConfirmAddressClickListener(RecipientInfo.this,
									dialog)).show();
			return;
	
		} else if ("true".equals(modUserFlag)) {
	
			// A result is returned only when the screen was opened from the profile (moduserflag
			// "true"). The launching intent itself is reused, filled with the baseline address
			// fields and the order context, and set as RESULT_OK. Any other caller gets the
			// nothing-edited toast and no result.
			Intent intent = getIntent();
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			intent.putExtra("provinceId", savedProvinceId);
			intent.putExtra("cityId", savedCityId);
			intent.putExtra("areaId", savedAreaId);
			intent.putExtra("address", address);
			intent.putExtra("zipCode", zipCode);
	
			intent.putExtra("type", type);
			intent.putExtra("contentId", contentId);
			intent.putExtra("cpId", cpId);
			intent.putExtra("orderId", orderId);
			
			intent.putExtra("addressId", addressId);
			intent.putExtra("moduserflag", modUserFlag);
	
			if ((!addressId.equals("-1")) && (!addressId.equals("-2")) && (!hasFieldsChanged())) {
				intent.putExtra("defaultUserFlag", "false");
			} else {
				intent.putExtra("defaultUserFlag", "false");
			}
	
			setResult(RESULT_OK, intent);
		} else {
			Toast.makeText(RecipientInfo.this, R.string.personal_edit_nothing,
					Toast.LENGTH_LONG).show();
		}
	
	    // Reached by both non-dialog branches, so the screen closes whether or not a result was
	    // set.
	    this.finish();
	}
	  
	/** 恢复默认地址  */
	final void restoreEditedAddress() {
		// hasFieldsChanged first refreshes editedAddressInfo from the on-screen inputs and the
		// current spinner ids. So this copies what is on screen into the baseline fields, and
		// hasFieldsChanged then reports no change until the user edits again. When nothing
		// differs, nothing is copied.
		if (hasFieldsChanged()) {
			name = editedAddressInfo.name;
			phone = editedAddressInfo.phone;
			savedProvinceId = editedAddressInfo.provinceId;
			savedCityId = editedAddressInfo.cityId;
			savedAreaId = editedAddressInfo.areaId;
			address = editedAddressInfo.address;
			zipCode = editedAddressInfo.zipCode;
		} 
	}
	
    /** 提交对已有收货地址的修改 */
    final void submitNewAddress() {
		// Sends a modify request built from two parallel lists: values[i] belongs to names[i], and
		// totalRecordCount 8 matches the eight names. The address id is the one read from the
		// intent or from a returned result.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();

		names.add("addressId");
		names.add("name");
		names.add("phone");
		names.add("provinceId");
		names.add("cityId");
		names.add("areaId");
		names.add("address");
		names.add("zipCode");

		nameText = nameEdit.getText().toString().trim();
		phoneText = phoneEdit.getText().toString().trim();
		zipCodeText = zipCodeEdit.getText().toString().trim();
		detailAddressText = detailAddressEdit.getText().toString().trim();

		// Fields are checked in the order name, phone, street address, zip. The first empty one
		// shows its toast and no request is sent. Input is trimmed first, so a box holding only
		// spaces counts as empty.
		if (nameText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_name), Toast.LENGTH_SHORT).show();
		} else if (phoneText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_phone), Toast.LENGTH_SHORT).show();
		} else if (detailAddressText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_address),
					Toast.LENGTH_SHORT).show();
		} else if (zipCodeText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_zipcode),
					Toast.LENGTH_SHORT).show();
		} else {

			values.add(addressId);
			// Appending an empty string turns each CharSequence into a String for the list.
			values.add(nameText + "");
			values.add(phoneText + "");
			// Region ids come from the current spinner choice held in selectedProvinceId and its
			// siblings, not from the ids of the loaded address.
			values.add(selectedProvinceId);
			values.add(selectedCityId);
			values.add(selectedAreaId);
			values.add(detailAddressText + "");
			values.add(zipCodeText + "");

	    	loadingView.showSafely();

            Bundle bundle = new Bundle();
            ModifyUserAddressPresenter presenter = new ModifyUserAddressPresenter(
            		RecipientInfo.this, handler);
	    	
    	    bundle.putInt("totalRecordCount", 8);
	    	bundle.putStringArrayList("names", names);
	    	bundle.putStringArrayList("values", values);
	    	
	    	presenter.sendRequestWithParams(bundle);
        }
    }
    
    /** 添加新的收货地址 */
    final void submitEditedAddress() {
        // Builds an add-address request from the trimmed inputs and the selected region ids, using
        // the same validation order as submitNewAddress. cpId comes from the intent or a returned
        // result, and email is sent as null.
        nameText = nameEdit.getText().toString().trim();
        phoneText = phoneEdit.getText().toString().trim();
	    zipCodeText = zipCodeEdit.getText().toString().trim();
	    detailAddressText = detailAddressEdit.getText().toString().trim();
	
	    if (nameText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_name), Toast.LENGTH_SHORT).show();
		} else if (phoneText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_phone), Toast.LENGTH_SHORT).show();
		} else if (detailAddressText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_address),
					Toast.LENGTH_SHORT).show();
		} else if (zipCodeText.length() == 0) {
			Toast.makeText(RecipientInfo.this,
					getString(R.string.address_input_zipcode),
					Toast.LENGTH_SHORT).show();
		} else {
	    	String name1 = nameText + "";
	    	String phone1 = phoneText + "";
	    	String provinceId1 = selectedProvinceId;
	    	String cityId1 = selectedCityId;
	    	String areaId1 = selectedAreaId;
	    	String address1 = detailAddressText + "";
	    	String zipCode1 = zipCodeText + "";
	
	    	loadingView.showSafely();

            Bundle bundle = new Bundle();
     		AddUserAddressPresenter presenter = new AddUserAddressPresenter(
     				RecipientInfo.this, handler);
      
            bundle.putString("cpId", cpId);
            bundle.putString("name", name1);
            bundle.putString("phone", phone1);
            bundle.putString("email", null);
	    	bundle.putString("provinceId", provinceId1);
	    	bundle.putString("cityId", cityId1);
	    	bundle.putString("areaId", areaId1);
	    	bundle.putString("address", address1);
	    	bundle.putString("zipCode", zipCode1);
	    	
	    	presenter.sendRequestWithParams(bundle);
		}
    }
    
    /** 创建订单点击 */
	final String[] validateAndCollectFields() {
        // Returns a 7-slot array holding name, phone, province id, city id, area id, street
        // address and zip code. On the first empty field it shows a toast, sets validationFailed
        // and returns the array with every slot null, so callers must check validationFailed
        // rather than the array.
        validationFailed = false;
        String [] returnValueArray = new String[7];
        
        nameText = nameEdit.getText().toString().trim();
        phoneText = phoneEdit.getText().toString().trim();
        zipCodeText = zipCodeEdit.getText().toString().trim();
        detailAddressText = detailAddressEdit.getText().toString().trim();
        if (nameText.length() == 0) {
            Toast.makeText(RecipientInfo.this, getString(R.string.address_input_name),Toast.LENGTH_SHORT).show();
            validationFailed = true;
        }else if (phoneText.length() == 0) {
			Toast.makeText(RecipientInfo.this,getString(R.string.address_input_phone), Toast.LENGTH_SHORT).show();
			validationFailed = true;
        } else if (detailAddressText.length() == 0) {
            Toast.makeText(RecipientInfo.this, getString(R.string.address_input_address), Toast.LENGTH_SHORT).show();
            validationFailed = true;
        } else if (zipCodeText.length() == 0) {
           Toast.makeText(RecipientInfo.this,getString(R.string.address_input_zipcode), Toast.LENGTH_SHORT).show();
           validationFailed = true;
        } else {
        	returnValueArray[0] = nameText + "";
            returnValueArray[1] = phoneText + "";
        	returnValueArray[2] = selectedProvinceId;
        	returnValueArray[3] = selectedCityId;
        	returnValueArray[4] = selectedAreaId;
            returnValueArray[5] = detailAddressText + "";
            returnValueArray[6] = zipCodeText + "";
            
        }
        
        return returnValueArray;
    }
	
	/** 记录当前输入的地址信息，
	 * 当新地址数据与以前地址有不同之处时，返回true */
	final boolean hasFieldsChanged() {
        // Snapshots the trimmed inputs and selected ids into editedAddressInfo, then compares them
        // with name, phone, the saved region ids, address and zipCode. For example, a box holding
        // "Li " matches a stored name "Li" after trimming. String.equals(null) is false, so a null
        // baseline value counts as a change, as does any selected id that differs from its saved
        // one.
        nameText = nameEdit.getText().toString().trim();
        phoneText = phoneEdit.getText().toString().trim();
        zipCodeText = zipCodeEdit.getText().toString().trim();
        detailAddressText = detailAddressEdit.getText().toString().trim();
        
        editedAddressInfo.name = nameText + "";
        editedAddressInfo.phone = phoneText + "";
        editedAddressInfo.provinceId = selectedProvinceId;
        editedAddressInfo.cityId = selectedCityId;
        editedAddressInfo.areaId = selectedAreaId;
        editedAddressInfo.address = detailAddressText + "";
        editedAddressInfo.zipCode = zipCodeText + "";
        
        if (editedAddressInfo.name.equals(name) && editedAddressInfo.phone.equals(phone)
        		&& editedAddressInfo.provinceId.equals(savedProvinceId)
        		&& editedAddressInfo.cityId.equals(savedCityId)
        		&& editedAddressInfo.areaId.equals(savedAreaId)
        		&& editedAddressInfo.address.equals(address)
        		&& editedAddressInfo.zipCode.equals(zipCode)) {
        	return false;
        }
        
		return true;
	}
	
    /** 隐藏 loading 图片 */
	final void hideLoading() {
		// The null check covers calls made after onDestroy has released and cleared the dialog.
		if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismissSafely();
        }
	}
	
	/** 省市区列表数据请求 */
	public void requestRegionList() {
        // 加载页面显示
    	loadingView.showSafely();
        // Sends the current provinceId and cityId, which are null on a blank form, together with
        // cpId.
        Bundle bundle = new Bundle();
        RecepterInfoPresenter presenter = new RecepterInfoPresenter(RecipientInfo.this, handler);
        bundle.putString("cpId", cpId);
        bundle.putString("provinceId", provinceId);
        bundle.putString("cityId", cityId);    
   
        presenter.sendRequestWithParams(bundle);
        // 请求发出后清空省市区名称
        provinceName = null;
        // The names are cleared right after sending, so a fillRegionSpinners run after this point
        // skips name matching and uses only areaId. onAddressLoaded sets the names before it calls
        // this.
        cityName = null;
        areaName = null;
    }
    
    /** 缓存省市三级联动信息 */
    public void backupRecipientCache() {

        // Copies the cached region-list file to a sibling file ending in "_1". The source name is
        // built by concatenating a null reference, which Java renders as the text null.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        //缓存地址
        String url = "getRecepterInfo";
        final String filePath = "/data/data/com.renvilia.reader.qljx/obletec/cache/" + url + "_" + null;
        File currentFile = new File(filePath);
		// When there is no source file, the method returns without creating the copy.
		if (!currentFile.exists()) {
			return;
		}
		try {
			final String copyfilePath = "/data/data/com.renvilia.reader.qljx/obletec/cache/" + url + "_" + "1";
			fis = new FileInputStream(currentFile);
			fos = new FileOutputStream(new File(copyfilePath));
			byte[] buffer = new byte[1024];
			int size = 0;
			// Each read fills up to 1024 bytes, and only the first size bytes are written, one
			// byte per write call; read returns -1 at end of file.
			while ((size = fis.read(buffer)) != -1) {
				for (int i = 0; i < size; i++) {
					fos.write(buffer[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally whether the copy succeeded or not; errors are
			// only printed.
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A RESULT_OK with extras replaces the order context and every address field with the
		// returned values. Bundle.getString gives null for any key the result leaves out.
		if (resultCode == RESULT_OK) {
			Bundle resultValues = data.getExtras();
			if (resultValues != null) {
				// 得到地址ID
				addressId = resultValues.getString("addressId");

				type = resultValues.getString("type");
				contentId = resultValues.getString("contentId");
				cpId = resultValues.getString("cpId");
				orderId = resultValues.getString("orderId");

				name = resultValues.getString("name");
				phone = resultValues.getString("phone");
				provinceId = resultValues.getString("provinceId");
				cityId = resultValues.getString("cityId");
				areaId = resultValues.getString("areaId");
				address = resultValues.getString("address");
				zipCode = resultValues.getString("zipCode");

				provinceSelectCount = 0;
				citySelectCount = 0;
				areaSelectCount = 0;

				// Any id other than "-2" is fetched again, and needRegionLoad is set back to true
				// so onAddressLoaded rebuilds the spinners for that address. "-2" instead starts a
				// blank form: the fields are cleared, the views are rebound and the region list is
				// requested with null province and city ids.
				if (!addressId.equalsIgnoreCase("-2")) {
					loadingView.showSafely();

					// 根据地址ID获取收货地址信息
		            Bundle addressBundle = new Bundle();
		            needRegionLoad = true;
		            GetUserAddressInfoPresenter addressPresenter = new GetUserAddressInfoPresenter(
		            		RecipientInfo.this, handler);
		            addressBundle.putString("addressId", addressId);
			        addressPresenter.sendRequestWithParams(addressBundle);

				} else {
					provinceId = null;
					cityId = null;
					areaId = null;
					name = "";
					phone = "";
					address = "";
					zipCode = "";
					// Rebinding before the request empties the edit boxes at once; the spinners
					// are not touched here.
					bindViews();
					loadingView.showSafely();
					
					Bundle addressBundle = new Bundle();
		            RecepterInfoPresenter addressPresenter = new RecepterInfoPresenter(
		            		RecipientInfo.this, handler);
		            addressBundle.putString("cpId", cpId );
		            addressBundle.putString("provinceId", provinceId );
		            addressBundle.putString("cityId", cityId );

		            addressPresenter.sendRequestWithParams(addressBundle);
		            
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recipient_info);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.recipient_info_layout);
        layout.setBackgroundColor(SkinManager.getColor(R.color.background_color_oct));
        
        // 标题栏面板
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // 标题栏面板背景
        titleLayout.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.title_bar_bg));
        titleLayout.setVisibility(View.VISIBLE);

        // 顶栏标题
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.recipient_info);
        titleView.setTextColor(SkinManager.getColor(R.color.white));
        // 返回按钮
        backButton = (ImageButton)findViewById(R.id.title_button);
        backButton.setBackgroundDrawable(SkinManager.getDrawable(R.drawable.back_button_background));
     // =================主页面返回按钮点击事件 =====================
        backButton.setOnClickListener(new FinishRecipientListener(RecipientInfo.this));
        
        // 给Spinner选项选择功能使用
        initializing = true;
        // 初始化载入页loading
        initLoadingView();
                
        // ===================读收货人有关参数信息=========================
        readIntentExtras();
        
        // Runs before any address has arrived, so the boxes show the blank defaults or, while a
        // fetch is pending, empty text from null fields. onAddressLoaded rebinds once the data is
        // in.
        bindViews();
        
        // 1 marks the screen as created; onDestroy sets it back to 0.
        activityState = 1;
    }

	@Override
    public void onDestroy() {
        // Drops the static instance and every view, text and id reference, and dismisses the
        // loading dialog if it is showing before releasing it. After this, getInstance returns
        // null, and methods that read the cleared fields cannot run safely.
        super.onDestroy();
        // clear instance
        instance = null;
        
        activityState = 0;
        
        name = null;
        phone = null;
        provinceName = null;
        cityName = null;
        areaName = null;
        address = null;
        zipCode = null;
        addSelectButton = null;
        // 释放姓名编辑框
        nameEdit = null;

        //释放手机编辑框
        phoneEdit = null;
        
        provinceSpinner = null;
        citySpinner = null;
        areaSpinner = null;
        
        // 释放详情编辑框
        detailAddressEdit = null;
                
        // 释放邮编编辑框
        zipCodeEdit = null;
        
        // 释放保存按钮
        saveButton = null;
        
        // 释放下一步按钮
        nextButton = null;
        
        // 释放取消按钮
        cancelButton = null;
        
        // 姓名字符串
        nameText = null;
        nameText = null;
        
        // 电话号码字符串
        phoneText = null;
        
        // 邮政编码字符串
        zipCodeText = null;
        
        // 地址详情字符串
        detailAddressText = null;
        
        selectedProvinceId = null;
        selectedCityId = null;
        selectedAreaId = null;
        
        editLayout = null;        
        
        // 释放载入页loading
        if(loadingView != null){
	        if(loadingView.isShowing()){
	            loadingView.dismissSafely();
	        }
	        
	        loadingView.release();
	        loadingView = null;
        }
        
        resultIntent = null;
        titleView = null;
        titleLayout = null;
        
        addressId = null;
        provinceId = null;
        cityId = null;
        areaId = null;
        
        savedProvinceId = null;
        savedCityId = null;
        savedAreaId = null;
    }
    
	@SuppressWarnings({ "RedundantIfStatement", "SimplifiableIfStatement" })
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed on both down and up, so the default back handling never runs; the down
		// only records that the press started on this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            backKeyPressed = true;
	        }
	        return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
	        // Exit is confirmed only when the matching down was seen here. A key-up whose key-down
	        // went elsewhere is swallowed with no effect.
	        if (backKeyPressed) {
	            backKeyPressed = false;
	            confirmExit();
	        }
	        return true;
	    }
	    
	    return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onResume() {
	    // 当前没网络连接时，关闭界面
	    if (!NetworkStateManager.getInstance(this).isConnected()) {
	        // finish does not return early, so the lines below still run: initializing turns false
	        // and instance is set even on a screen that is closing.
	        finish();
	    } 
	
	    // initializing stays true from onCreate until this first resume, covering the setup-time
	    // spinner selections.
	    initializing = false;
	    super.onResume();
	    //获取RecipientInfo的instance
	    instance = this;
	}    
}
