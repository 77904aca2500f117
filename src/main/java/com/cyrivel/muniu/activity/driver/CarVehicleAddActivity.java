/*
 * Screen where a driver enters a truck and saves it, either by adding a new truck or, when
 * existTruck is set, by binding that existing truck by its t_sid. init wires the views, the
 * certificate photo list and the register-flow layout from the "registerFlag" extra; pickers for
 * plate prefix, type and length, fuel and cities then fill the selected-index and city-code
 * fields. okBtn runs saveTruck, which validates those fields and sends ProTruckAdd or
 * ProTruckBind. In the register flow a successful save either marks a contract driver's profile
 * complete and opens CarAuthListActivity, or calls doLineAdd, which chains ProLineAdd and
 * ProLineDefault before moving on. Type and length names and codes come from the shared
 * allTruckData, which onResume loads when it is absent.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.adapter.PhotoAdapter;
import com.cyrivel.muniu.customView.wheelcity.OnWheelChangedListener;
import com.cyrivel.muniu.customView.wheelcity.WheelView;
import com.cyrivel.muniu.customView.wheelcity.adapters.AbstractWheelTextAdapter;
import com.cyrivel.muniu.dialog.ActionSheetDialog;
import com.cyrivel.muniu.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.cyrivel.muniu.dialog.ActionSheetDialog.SheetItemColor;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.DialogUtil.OnCarTypeItemClick;
import com.cyrivel.muniu.dialog.DialogUtil.OnCityItemClick;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.TruckInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProAllCars;
import com.cyrivel.muniu.entity.protocol.ProAllCars.ProAllCarsResp;
import com.cyrivel.muniu.entity.protocol.ProLineAdd;
import com.cyrivel.muniu.entity.protocol.ProLineAdd.ProLineAddResp;
import com.cyrivel.muniu.entity.protocol.ProLineDefault;
import com.cyrivel.muniu.entity.protocol.ProLineDefault.ProLineDefaultResp;
import com.cyrivel.muniu.entity.protocol.ProTruckAdd;
import com.cyrivel.muniu.entity.protocol.ProTruckAdd.ProTruckAddResp;
import com.cyrivel.muniu.entity.protocol.ProTruckBind;
import com.cyrivel.muniu.entity.protocol.ProTruckBind.ProTruckBindResp;
import com.cyrivel.muniu.event.RegisterEvent;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.AddressUtil.Num;
import com.cyrivel.muniu.util.AddressUtil.Province;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.PlatteTextWatcher;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that the single onClick method can dispatch, by view id,
 * every click that setListener registers with this activity.
 */
public class CarVehicleAddActivity extends IBaseActivity implements View.OnClickListener {

    //TitleBar
    private View titleView;
    private TitleBarManager titleBarManager;

    //Views
    private TextView car_vehicle_info_number_choose;//车牌号选择的布局
    private EditText car_vehicle_info_number_value;// 请输入车牌号
    private TextView car_vehicle_info_type, car_vehicle_info_gas;//车辆类型
    private EditText car_vehicle_info_gas_value;//燃油容量

    /**
     * Public and not assigned anywhere in this class. When non-null, saveTruck binds this truck
     * instead of adding one, and hideListView fills the form fields from it.
     */
    public TruckInfo existTruck;


    /**
     * Checks the plate number as it is typed. saveTruck stops with its getMessage() text when that
     * is non-null, and the plate-prefix dialog calls afterTextChanged(null) so the check runs
     * again after selectedPai changes.
     */
    private PlatteTextWatcher watcher;

    /**
     * Plate prefix groups. The first plate wheel shows each entry's shortName, and the second
     * wheel shows the chrLst letters of the chosen group.
     */
    private ArrayList<Num> nums = AddressUtil.getInstance().getAllNums();

    private LinearLayout startCityLLayout, endCityLLayout, lineLLayout;
    private TextView startCityTv, endCityTv, configLineTv;

    private TruckInfo carVehicle = new TruckInfo();

    /**
     * Read from the intent in init. True means the profile-completion flow, which changes the
     * title, shows the line section for non-contract drivers and changes where a successful save
     * leads.
     */
    private boolean registerFlag = false;

    /**
     * Province and city positions inside the city dialog. A value of -1 means nothing has been
     * picked yet, and onClick resets both to -1 before each dialog opens.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;

    /**
     * Null until the user saves a city dialog. Each holds the chosen city's cid as a string, or
     * the province's pid when the province has specialFlag set.
     */
    private String ml_start_code = null;
    private String ml_desti_code = null;

    private ArrayList<Province> provinces = AddressUtil.getInstance().getAllProvinces();

    /**
     * A value of -1 means unchosen. Type and length are positions in allTruckData.type_list and
     * length_list, and the fuel index is 0 for petrol or 1 for diesel, as chooseGas sets it.
     */
    private int selectedGasIndex = -1;
    private int selectedTypeIndex = -1;
    private int selectedLenIndex = -1;

    /**
     * Last positions reported by the two plate-prefix wheels. The dialog's save button combines
     * them into selectedPai.
     */
    private int index1 = 0;
    private int index2 = 0;

    /**
     * Plate prefix put in front of the typed number in saveTruck. It keeps this default until the
     * prefix dialog is saved.
     */
    public String selectedPai = "赣A";

    private ListView mListview;//照片的ListView
    private PhotoAdapter mAdapter; // photoAdapter
    /**
     * One entry per required certificate. my_img is empty until a photo is picked, and saveTruck
     * requires every entry to have one.
     */
    private List<CertInfo> lst; //车辆认证List

    //从相机选择照片的请求码
    private static final int CAMERA_REQUEST = 210;
    //从相册选择照片的请求码
    private static final int ALBUM_REQUEST = 212;
    /**
     * Row id of the certificate whose photo is being picked. It stays at -1 until a row is tapped,
     * and onActivityResult ignores results while it is -1.
     */
    private int curIndex = -1;

    private Button okBtn;

    /**
     * Used when no existing truck applies. It shows the certificate list and clears the fuel,
     * volume and type text and all three indices, so the user must choose each value again.
     */
    public void showListView(){
        mListview.setVisibility(View.VISIBLE);
        //隐藏原有数据
        car_vehicle_info_gas_value.setText("");
        car_vehicle_info_gas.setText("请选择");
        car_vehicle_info_type.setText("请选择");

        selectedGasIndex = -1;
        selectedLenIndex = -1;
        selectedTypeIndex = -1;
    }

    /**
     * Does nothing unless existTruck is set. It hides the certificate list and fills the fields
     * and indices from the existing truck so they match its data.
     */
    public void hideListView(){
        if(existTruck == null)
            return;
        mListview.setVisibility(View.GONE);

        car_vehicle_info_gas_value.setText(existTruck.t_oil_volume);
        // Fuel code falls back to 0 when t_oil_type does not parse or is above 1. For example, "1"
        // gives 1, while "5" and "x" both give 0.
        int index = 0;
        try{
            index = Integer.parseInt(existTruck.t_oil_type);
            if(index>1)
               index = 0;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Indexes OIL_ARR with the same 0/1 fuel index that chooseGas stores.
        car_vehicle_info_gas.setText(CarVehicleInfoActivity.OIL_ARR[index]);
        car_vehicle_info_type.setText(existTruck.t_type+"  "+existTruck.t_length);

        selectedGasIndex = index;
        // Converts the truck's length and type codes to strings and looks up their list positions,
        // so the indices point into allTruckData as the picker's do.
        selectedLenIndex = CarVehicleInfoActivity.getLenIndex(MuniuApplication.getInstance().allTruckData.length_list,""+existTruck.t_length_code);
        selectedTypeIndex = CarVehicleInfoActivity.getTypeIndex(MuniuApplication.getInstance().allTruckData.type_list,""+existTruck.t_type_code);
    }

    @Override
    protected void onResume() {
        // chooseTypeAndLength and saveTruck read allTruckData. A response with null data leaves it null,
        // so the next onResume tries again.
        if(MuniuApplication.getInstance().allTruckData == null){
            // Fetches the truck type and length catalogue. requestASyncDialog runs it
            // asynchronously, and onEndWhileMainThread handles the reply.
            ProAllCars protocol = new ProAllCars();
            NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){
                @Override
                public void onEndWhileMainThread(BaseProtocol protocol) {
                    ProAllCarsResp resp = (ProAllCarsResp) protocol.resp;
                    if (resp.data == null) {
                        return;
                    }
                    MuniuApplication.getInstance().allTruckData = resp.data;
                    // The base handler is called only after the data has been stored; a null reply
                    // returns before reaching it.
                    super.onEndWhileMainThread(protocol);
                }
            });
        }

        super.onResume();
    }

    @Override
    protected void init() {
        titleView = findViewById(R.id.title_bar);
        titleBarManager = new TitleBarManager(this, titleView);
        titleBarManager.getTitle_bar_title().setText("新增车辆");
        titleBarManager.getTitle_bar_choose().setVisibility(View.GONE);

        //车牌号类型选择
        car_vehicle_info_number_choose = (TextView) findViewById(R.id.car_vehicle_info_number_choose);
        car_vehicle_info_number_value = (EditText) findViewById(R.id.car_vehicle_info_number_value);

        // The watcher gets this activity and the plate field it checks.
        watcher = new PlatteTextWatcher(this,car_vehicle_info_number_value);

        car_vehicle_info_number_value.addTextChangedListener(watcher);

        startCityLLayout = (LinearLayout) findViewById(R.id.startCityLLayout);
        endCityLLayout = (LinearLayout) findViewById(R.id.endCityLLayout);
        lineLLayout = (LinearLayout) findViewById(R.id.lineLLayout);

        startCityTv = (TextView) findViewById(R.id.startCityTv);
        endCityTv = (TextView) findViewById(R.id.endCityTv);
        configLineTv = (TextView) findViewById(R.id.configLineTv);
        mListview = (ListView) findViewById(R.id.photoListview);

        //车型车长
        car_vehicle_info_type = (TextView) findViewById(R.id.car_vehicle_info_type);

        //燃油类型
        car_vehicle_info_gas = (TextView) findViewById(R.id.car_vehicle_info_gas);
        car_vehicle_info_gas_value = (EditText) findViewById(R.id.car_vehicle_info_gas_value);

        okBtn = (Button) findViewById(R.id.okBtn);

        //车辆认证上传图片
        lst = new ArrayList<CertInfo>();
        // Builds fresh CertInfo objects with only code and name, so photos picked on this screen
        // go into these copies and not into the shared allCarCertList entries.
        if(MuniuApplication.getInstance().allCarCertList != null &&
                MuniuApplication.getInstance().allCarCertList.size() > 0){
        	for(CertInfo c:MuniuApplication.getInstance().allCarCertList){
        		lst.add(new CertInfo(c.my_code, c.my_name));
        	}
        }

        mAdapter = new PhotoAdapter(this, lst);
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,
        			long id) {
        		// Stores the adapter row id rather than the position. onActivityResult passes this
        		// value to PhotoUtil as the row to update.
        		curIndex = (int)id;
        		PhotoUtil.getInstance().choosePhoto(CarVehicleAddActivity.this);
        	}
		});

        CommonUtil.updateHeight(mListview);
        mListview.setVisibility(View.GONE);
        // Defaults to false when the extra is absent, which gives the plain "add truck" layout.
        registerFlag = getIntent().getBooleanExtra("registerFlag",false);

        if(registerFlag){
            // Contract drivers do not set a line, so the line section is hidden for them even in
            // the register flow.
            if(MuniuApplication.getInstance().curUserInfo.isContractDriver()){
                lineLLayout.setVisibility(View.GONE);
            }else{
                lineLLayout.setVisibility(View.VISIBLE);
            }
            titleBarManager.getTitle_bar_title().setText("完善资料");
            configLineTv.setVisibility(View.VISIBLE);
            configLineTv.setVisibility(View.VISIBLE);
        }else{
            lineLLayout.setVisibility(View.GONE);
            titleBarManager.getTitle_bar_title().setText("新增车辆");
            configLineTv.setVisibility(View.GONE);
            configLineTv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setListener() {
        // Every listener is this activity, so each view's id must have a case in onClick.
        car_vehicle_info_number_choose.setOnClickListener(this);

        car_vehicle_info_type.setOnClickListener(this);
        car_vehicle_info_gas.setOnClickListener(this);

        startCityLLayout.setOnClickListener(this);
        endCityLLayout.setOnClickListener(this);

        okBtn.setOnClickListener(this);
    }

    /**
     * The parameters shadow the fields of the same names. The checks repeat saveTruck's line
     * checks and also catch empty strings before any request is sent.
     */
    private void doLineAdd(String ml_start_code, String ml_desti_code) {
        if(TextUtils.isEmpty(ml_start_code)){
            showToastMsg("请选择起运城市");
            return;
        }

        if(TextUtils.isEmpty(ml_desti_code)){
            showToastMsg("请选择目的城市");
            return;
        }

        if(ml_start_code.equals(ml_desti_code)){
            showToastMsg("起运城市和目的城市不能相同");
            return;
        }

        ProLineAdd protocol = new ProLineAdd(ml_start_code,ml_desti_code);
        // The line is created first. Its ml_sid from the reply is then needed to mark it as the
        // default.
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter(){

            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                ProLineAddResp resp = (ProLineAddResp) protocol.resp;
                // A missing line id or one at or below zero ends the chain with no message.
                if(resp.data == null || resp.data.ml_sid <= 0)
                    return;
                // The RegisterEvent is posted once the line exists, before the default request, so
                // it is sent even if setting the default later fails.
                EventBus.getDefault().post(new RegisterEvent());

                // 专线设置默认
                ProLineDefault defaultProtocol = new ProLineDefault(resp.data.ml_sid);
                NetworkUtil.getInstance().requestASyncDialog(defaultProtocol, new PostAdapter() {
                    @Override
                    public void onEndWhileMainThread(BaseProtocol protocol) {
                        ProLineDefaultResp resp = (ProLineDefaultResp) protocol.resp;
                        // Only a count of exactly 1 counts as success; a null body or any other
                        // count shows the failure toast.
                        if (resp.data == null || resp.data.count != 1) {
                            showToastMsg("设置专线失败");
                            return;
                        }
                        showToastMsg("完善资料成功");
                        // Marks the profile complete on the in-memory user before calling
                        // updateUserInfo.
                        MuniuApplication.getInstance().curUserInfo.u_iscomplete = 1;
            			MuniuApplication.getInstance().updateUserInfo();
                        Intent intent = new Intent(
                                CarVehicleAddActivity.this,
                                CarAuthListActivity.class);
                        intent.putExtra("registerFlag", true);
                        // Opens CarAuthListActivity with registerFlag set, and finish removes this
                        // screen so Back does not return to it.
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    private void saveTruck() {
        // When a matching truck already exists, it is bound by t_sid instead of created. In this
        // path, as when adding, a register flow needs a line unless the user is a contract driver.
        if (existTruck != null) {//有车辆信息
            if(registerFlag && !MuniuApplication.getInstance().curUserInfo.isContractDriver()){
                if(ml_start_code == null || ml_desti_code == null){
                    showToastMsg("请选择专线");
                    return;
                }
                if(ml_start_code.equals(ml_desti_code)){
                    showToastMsg("专线起运城市和目的城市不能相同");
                    return;
                }
            }

            //验证信息全部ok -- 绑定车辆信息
            ProTruckBind protocol = new ProTruckBind(existTruck.t_sid);
            NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
                @Override
                public void onEndWhileMainThread(BaseProtocol protocol) {

                    ProTruckBindResp resp = (ProTruckBindResp) protocol.resp;
                    if (resp.data == null) {
                        Toast.makeText(CarVehicleAddActivity.this, "绑定车辆失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    showToastMsg("绑定车辆成功");
                    // After a bind in the register flow, a contract driver's profile is completed
                    // here as after adding; for other drivers the line is added, and doLineAdd
                    // leads on to the next screen.
                    if(registerFlag && MuniuApplication.getInstance().curUserInfo.isContractDriver()){
                        MuniuApplication.getInstance().curUserInfo.u_iscomplete = 1;
                        MuniuApplication.getInstance().updateUserInfo();
                        Intent intent = new Intent(CarVehicleAddActivity.this, CarAuthListActivity.class);
                        intent.putExtra("registerFlag", true);
                        startActivity(intent);
                        finish();
                    }else if(registerFlag){
                        doLineAdd(ml_start_code,ml_desti_code);
                    }else{
                        finish();
                    }
                }
            });
            return;
        }
        // New-truck checks run in order: plate validity, non-empty plate, type and length, fuel,
        // volume, photos, then the line. The first failure shows its toast and stops.
        String error = watcher.getMessage();
        
        if(error != null){
        	showToastMsg(error);
        	return;
        }

        //车牌号
        String user_car_num = car_vehicle_info_number_value.getText().toString().trim();
        if(TextUtils.isEmpty(user_car_num)){
            showToastMsg("无效的车牌号");
            return;
        }

        // Position 0 in either list is rejected, because the message treats it as the
        // "unrestricted" choice. A picker saved without touching a column leaves that index at 0
        // and is refused here.
        if(selectedTypeIndex < 1 || selectedLenIndex < 1){
            showToastMsg("请选择车型车长,不允许为不限");
            return;
        }

        if(selectedGasIndex < 0){
            showToastMsg("请选择燃油类型");
            return;
        }

        //添加车辆
        String full_car_num = (selectedPai + user_car_num).toUpperCase();

        // allTruckData is non-null here, because only chooseTypeAndLength, which returns early
        // when it is null, and hideListView can set an index of 1 or more.
        String t_type_code = MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_code;
        String t_length_code = MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_code;
        String t_volume = car_vehicle_info_gas_value.getText().toString().trim();
        // Despite its name, this holds the fuel index as text, "0" or "1".
        String t_type = "" + selectedGasIndex;

        if(TextUtils.isEmpty(t_volume)){
        	showToastMsg("请输入油箱容量");
            return;
        }
        
        // Copies carry only the code and image, with the name set to null, and rows without an
        // image are skipped.
        List<CertInfo> tmpLst = new ArrayList<>();
        for(CertInfo certInfo:lst){
        	if(TextUtils.isEmpty(certInfo.my_img)){
        		continue;
        	}else{
        		CertInfo tmp = new CertInfo(certInfo.my_code, null);
        		tmp.my_img = certInfo.my_img;
        		tmpLst.add(tmp);
        	}
        }
        
        // Example: with 3 certificates and 2 photos the sizes are 2 and 3, so the save is refused.
        // An empty lst passes, because 0 equals 0.
        if(tmpLst.size() != lst.size()){
        	showToastMsg("请上传全部证件照");
            return; 	
        }
        // The line is checked last, so truck field errors are shown before line errors.
        if(registerFlag && !MuniuApplication.getInstance().curUserInfo.isContractDriver()){
            if(ml_start_code == null || ml_desti_code == null){
                showToastMsg("请选择专线");
                return;
            }
            if(ml_start_code.equals(ml_desti_code)){
                showToastMsg("专线起运城市和目的城市不能相同");
                return;
            }
        }

        
        ProTruckAdd protocol = new ProTruckAdd(full_car_num, t_type_code, t_length_code, t_volume,t_type,tmpLst);
        NetworkUtil.getInstance().requestASyncDialog(protocol, new PostAdapter() {
            @Override
            public void onEndWhileMainThread(BaseProtocol protocol) {
                // Here the base handler runs before the reply is read, unlike in the bind handler.
                super.onEndWhileMainThread(protocol);

                ProTruckAddResp resp = (ProTruckAddResp) protocol.resp;
                if (resp.data == null) {
                    Toast.makeText(CarVehicleAddActivity.this, "添加车辆失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                showToastMsg("添加车辆成功");

                // The outcome matches the bind path: a contract driver's profile is completed
                // here, other drivers in the register flow go through doLineAdd, and outside the
                // register flow the screen just closes.
                if(registerFlag){
                    if(MuniuApplication.getInstance().curUserInfo.isContractDriver()){//合同车
                        MuniuApplication.getInstance().curUserInfo.u_iscomplete = 1;
            			MuniuApplication.getInstance().updateUserInfo();

                        Intent intent = new Intent(
                                CarVehicleAddActivity.this,
                                CarAuthListActivity.class);
                        intent.putExtra("registerFlag", true);
                        startActivity(intent);
                        finish();
                    }else{
                        doLineAdd(ml_start_code,ml_desti_code);
                    }
                }else{
                    finish();
                }
            }
        });
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.car_vehicle_info_gas:
                chooseGas();
                break;
            case R.id.car_vehicle_info_number_choose:  {
                View view = dialogm();

                MyAlertDialog alertDialog = new MyAlertDialog(this).builder()
                        .setTitle("请选择车牌").setView(view)
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                alertDialog.setPositiveButton("保存", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prefix joins the group's shortName and the letter at index2 in that
                        // group. For example, index1 = 1 and index2 = 1 give nums[1].shortName +
                        // nums[1].chrLst[1].
                        selectedPai = nums.get(index1).shortName + nums.get(index1).chrLst.get(index2);
                        car_vehicle_info_number_choose.setText(selectedPai);
                        Log.e("vehicle_dbg","selectedPain"+selectedPai);
                        // The plate text itself has not changed, so the watcher is run by hand to
                        // check it again against the new prefix.
                        watcher.afterTextChanged(null);
                    }
                });

                alertDialog.show();
            }
            break;
            case R.id.car_vehicle_info_type: {
                chooseTypeAndLength();
            }
            break;
            case R.id.startCityLLayout:
                // Resetting lets each city dialog start with nothing picked instead of keeping the
                // last dialog's positions.
                provinceIndex = -1;
                cityIndex = -1;
                chooseLine(startCityTv,true);
                break;
            case R.id.endCityLLayout:
                provinceIndex = -1;
                cityIndex = -1;
                chooseLine(endCityTv,false);
                break;
            case R.id.okBtn:
                saveTruck();
            break;
        }
    }

    /**
     * Used for both ends of the line. isStart selects which code field is written, and textView
     * shows the chosen name.
     */
    private void chooseLine(final TextView textView, final boolean isStart) {
        View view = DialogUtil.ShowCityDialog(this, provinces, new OnCityItemClick() {
            @Override
            public void onCountryItemClicked(int provinceIndex) {
                // Picking a province before any city defaults the city to position 0. The
                // parameter shadows the field, so the assignment below uses the qualified field
                // name.
                if (cityIndex < 0) {
                    cityIndex = 0;
                }
                CarVehicleAddActivity.this.provinceIndex = provinceIndex;
            }

            @Override
            public void onCityItemClicked(int cityIndex) {
                if (provinceIndex < 0) {
                    provinceIndex = 0;
                }
                CarVehicleAddActivity.this.cityIndex = cityIndex;
            }
        });
        MyAlertDialog alertDialog = new MyAlertDialog(this).builder()
                .setTitle("选择城市").setView(view)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        provinceIndex = -1;
                        cityIndex = -1;
                    }
                });
        alertDialog.setPositiveButton("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving without touching either wheel takes province 0 and its city 0.
                if (provinceIndex < 0) {
                    provinceIndex = 0;
                }

                if (cityIndex < 0) {
                    cityIndex = 0;
                }

                Province p = provinces.get(provinceIndex);
                // For a specialFlag province the whole province is used, by name and pid.
                // Otherwise the chosen city's name and cid are used.
                textView.setText(p.specialFlag?p.pname:p.cities.get(cityIndex).cname);
                if(isStart){
                    ml_start_code = p.specialFlag?(""+p.pid):("" + p.cities.get(cityIndex).cid);
                }else{
                    ml_desti_code = p.specialFlag?(""+p.pid):("" + p.cities.get(cityIndex).cid);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The dialog cannot be dismissed by a touch outside it. A pick sets both the label and
     * selectedGasIndex, and a dismissal without a pick leaves both unchanged.
     */
    private void chooseGas() {
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setTitle("请选择燃油类型").setCancelable(false)
                .setCanceledOnTouchOutside(false);
        dialog.addSheetItem("汽油", SheetItemColor.Black,
                new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        car_vehicle_info_gas.setText("汽油");
                        selectedGasIndex = 0;
                    }
                });
        dialog.addSheetItem("柴油", SheetItemColor.Black,
                new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        car_vehicle_info_gas.setText("柴油");
                        selectedGasIndex = 1;
                    }
                });
        dialog.show();
    }

    private void chooseTypeAndLength() {
        // Returns silently when the catalogue has not loaded yet. onResume requests it again the
        // next time the screen resumes.
        if(MuniuApplication.getInstance().allTruckData == null){
            return;
        }

        int sizeA = MuniuApplication.getInstance().allTruckData.type_list.size();
        int sizeB = MuniuApplication.getInstance().allTruckData.length_list.size();
        String[] aData = new String[sizeA];
        String[] bData = new String[sizeB];

        // The name arrays follow list order, so a column position reported by the dialog is also
        // the index into type_list or length_list.
        for(int i=0;i<sizeA;i++){
            aData[i] = MuniuApplication.getInstance().allTruckData.type_list.get(i).tt_name;
        }

        for (int i=0;i<sizeB;i++){
            bData[i] = MuniuApplication.getInstance().allTruckData.length_list.get(i).tl_length;
        }

        View view = DialogUtil.showCarTypeDialog(this,aData,bData,
                new OnCarTypeItemClick() {
                    @Override
                    public void onItemRightClicked(int index) {
                        selectedLenIndex = index;
                        // Picking in one column first sets the other column's unchosen index to 0,
                        // its first entry.
                        if (selectedTypeIndex < 0) {
                            selectedTypeIndex  = 0;
                        }
                    }

                    @Override
                    public void onItemLeftClicked(int index) {
                        selectedTypeIndex = index;
                        if (selectedLenIndex < 0) {
                            selectedLenIndex = 0;
                        }
                    }
                });

        // Cancel puts back the indices the picker callbacks changed, so they match the shown text.
        final int typeIndex = selectedTypeIndex, lenIndex = selectedLenIndex;
        MyAlertDialog alertDialog = new MyAlertDialog(this).builder()
                .setTitle("选择类型").setView(view)
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedTypeIndex = typeIndex;
                        selectedLenIndex = lenIndex;
                    }
                });
        alertDialog.setPositiveButton("保存", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Defaults untouched indices to 0 so the label can be built. saveTruck still
                // refuses index 0.
                if (selectedTypeIndex < 0) {
                    selectedTypeIndex = 0;
                }
                if (selectedLenIndex < 0) {
                    selectedLenIndex = 0;
                }

                Log.e("vehicle_dbg", "type: "+MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_name+"len: "+MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_length);
                // The label shows the type name and the length, joined by two spaces.
                car_vehicle_info_type.setText(MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_name + " " +
                        " " + MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_length);
            }
        });

        alertDialog.show();

    }

    /**
     * Builds the plate-prefix picker from the city-wheel layout: the first wheel shows group short
     * names, the second shows that group's letters, and the third wheel is hidden.
     */
    private View dialogm() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.wheelcity_cities_layout, null);

        final WheelView country = (WheelView) view
                .findViewById(R.id.wheelcity_country);

        country.setVisibleItems(3);

        country.setViewAdapter(new VehicleAdapter(this));
        final WheelView city = (WheelView) view.findViewById(R.id.wheelcity_city);

        city.setVisibleItems(0);
        final WheelView ccity = (WheelView) view.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibility(View.GONE);
        // Each change of group rebuilds the second wheel's adapter from that group's letters and
        // moves it to the first letter, so index2 cannot point past the new list.
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                NumAdapter adapter = new NumAdapter(CarVehicleAddActivity.this, nums.get(newValue).chrLst);
                adapter.setTextSize(18);
                city.setViewAdapter(adapter);
                city.setCurrentItem(0);
                CarVehicleAddActivity.this.index1 = newValue;

            }

        });
        city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                CarVehicleAddActivity.this.index2 = newValue;

            }

        });
        // Sets the starting item of each wheel. index1 and index2 change only through the change
        // listeners, and save reads whatever they last recorded.
        country.setCurrentItem(1);
        city.setCurrentItem(1);


        return view;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results that arrive before any row was tapped are ignored. Otherwise
		// PhotoUtil gets the request code, the row, the adapter and lst.
		if (resultCode == RESULT_OK) {
			if(curIndex < 0){
				return;
			}
			//处理照片
			PhotoUtil.getInstance().processOnActivityResult(this, requestCode,data, curIndex, mAdapter, lst);
		}
	}

    /**
     * Wheel adapter over one group's letter list. It shows each string at its index, and the item
     * count is that list's size.
     */
    public class NumAdapter extends AbstractWheelTextAdapter {
        private ArrayList<String> sList;

        protected NumAdapter(Context context, ArrayList<String> numS) {
            super(context,  R.layout.wheelcity_country_layout,  0);
            setItemTextResource(R.id.wheelcity_country_name);
            sList = numS;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return sList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return sList.get(index);
        }

    }

    /**
     * Adapter for the plate province abbreviations
     */
    private class VehicleAdapter extends AbstractWheelTextAdapter {

        /**
         * Uses the same row layout and text view as NumAdapter.
         */
        protected VehicleAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, 0);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Reads the activity's nums list on each call, so the first wheel shows one item per
            // prefix group.
            return nums.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return nums.get(index).shortName;
        }
    }

	/**
	 * Supplies IBaseActivity with the layout id; the views that init looks up by id come from this
	 * layout.
	 */
	@Override
	protected int setLayout() {
		return R.layout.car_vehicle_info;
	}

}
