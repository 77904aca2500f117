/*
 * Shows and edits one truck whose detail the list screen passes in as a serialized
 * ProTruckDetail.Data extra under "data". init finds the views, decides which save button is
 * shown, and builds the certificate photo list. fillData then fills the fields and works out three
 * selection indices (fuel, type, length) that the picker dialogs later change. saveTruck checks
 * those indices, maps them back to codes from the application-wide truck lists and posts a modify
 * request. A tapped photo row is remembered in curIndex so that onActivityResult can hand the
 * picked image to that row, and delete confirms first and closes the screen when the server
 * reports a deleted count above zero.
 */
package com.cyrivel.muniu.activity.driver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.MainShowDialog;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.CarLenInfo;
import com.cyrivel.muniu.entity.CarModelInfo;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.TruckInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProTruckDelete;
import com.cyrivel.muniu.entity.protocol.ProTruckDetail;
import com.cyrivel.muniu.entity.protocol.ProTruckModify;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarVehicleInfoActivity extends IBaseActivity implements View.OnClickListener
{
    private View titleView;
    private TitleBarManager titleBarManager;
    private ListView mListview;
    private PhotoAdapter mAdapter;
    private List<CertInfo> lst;
    private TextView chepaiTv, cheXingCheChangTv, gasTypeTv;
    private EditText gasSizeEdit;
    /**
     * Backing data for the wheel adapters built in dialogm: VehicleAdapter lists each entry's
     * shortName and NumAdapter lists the chosen entry's chrLst.
     */
    private ArrayList<AddressUtil.Num> nums = AddressUtil.getInstance().getAllNums();
    private Button delBtn, okBtn;
    private TruckInfo carVehicle = new TruckInfo();
    private ProTruckDetail.Data data;
    private boolean ownerFlag = false;
    /**
     * Row of the photo list last tapped; -1 means none yet, and onActivityResult ignores picked
     * images while it stays negative.
     */
    private int curIndex = -1;

    @Override
    protected void init()
    {
	// The extra must be present, since the next line reads is_owner from it straight away.
	data = (ProTruckDetail.Data) getIntent().getSerializableExtra("data");
	ownerFlag = data.is_owner == 1;
	titleView = findViewById(R.id.title_bar);
	mListview = (ListView) findViewById(R.id.photoListview);
	titleBarManager = new TitleBarManager(this, titleView);
	titleBarManager.getTitle_bar_title().setText("车辆管理");
	titleBarManager.getTitle_bar_choose().setVisibility(View.VISIBLE);
	titleBarManager.getTitle_bar_choose_tv().setText("修改");
	chepaiTv = (TextView) findViewById(R.id.chepaiTv);
	chepaiTv.setEnabled(false);
	delBtn = (Button) findViewById(R.id.delBtn);
	okBtn = (Button) findViewById(R.id.okBtn);
	cheXingCheChangTv = (TextView) findViewById(R.id.cheXingCheChangTv);
	gasTypeTv = (TextView) findViewById(R.id.gasTypeTv);
	gasSizeEdit = (EditText) findViewById(R.id.gasSizeEdit);
	// An audited truck (t_isaudit 1) saves through the body's OK button and hides the title-bar
	// button; any other value keeps the title-bar "修改" text as the only save trigger.
	if (data.truck.t_isaudit == 1)
	{
	    titleBarManager.getTitle_bar_choose().setVisibility(View.GONE);
	    okBtn.setVisibility(View.VISIBLE);
	    okBtn.setOnClickListener(new View.OnClickListener()
	    {

		@Override
		public void onClick(View v)
		{
		    saveTruck();
		}
	    });
	}
	else
	{
	    titleBarManager.getTitle_bar_choose().setVisibility(View.VISIBLE);
	    okBtn.setVisibility(View.GONE);
	}
	// Must run after the views above are found; it also sets the three selected indices that
	// saveTruck checks.
	fillData();
	lst = new ArrayList<CertInfo>();
	// Each catalogue entry is copied with only its code and name, so paths filled in below land on
	// this screen's own CertInfo objects rather than on the objects in allCarCertList.
	for (CertInfo certInfo : MuniuApplication.getInstance().allCarCertList)
	{
	    lst.add(new CertInfo(certInfo.my_code, certInfo.my_name));
	}
	// lst is never null here, so only an empty catalogue hides the photo list.
	if (lst != null && lst.size() > 0)
	{
	    List<CertInfo> pictures = data.truck_certificates;
	    if (pictures != null && pictures.size() > 0)
	    {
		for (CertInfo certInfoReq : pictures)
		{
		    // Each certificate stored on the truck is passed with lst to CertInfo.fillPath before
		    // the adapter is built, so the rows start out with whatever it sets.
		    CertInfo.fillPath(lst, certInfoReq);
		}
	    }
	    mAdapter = new PhotoAdapter(this, lst);
	    mListview.setAdapter(mAdapter);
	    mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		    // The row id is used as the index into lst; choosePhoto starts the picker, and its
		    // result comes back through onActivityResult.
		    curIndex = (int) id;
		    PhotoUtil.getInstance().choosePhoto(CarVehicleInfoActivity.this);
		}
	    });
	}
	else
	{
	    mListview.setVisibility(View.GONE);
	}
	// Non-owners cannot change photos, type/length or fuel; this runs after the adapter setup, so
	// it hides the list even when the catalogue is not empty.
	if (!ownerFlag)
	{
	    mListview.setVisibility(View.GONE);
	    cheXingCheChangTv.setEnabled(false);
	    gasSizeEdit.setEnabled(false);
	    gasTypeTv.setEnabled(false);
	}
        
    }

    /**
     * The array position is the fuel type code sent to the server: saveTruck sends
     * selectedGasIndex as gas_type, so 0 is "汽油" and 1 is "柴油".
     */
    public static String[] OIL_ARR = { "汽油", "柴油" };
    /**
     * -1 means nothing chosen yet; saveTruck refuses to send while any of these is negative.
     */
    private int selectedGasIndex = -1;
    private int selectedTypeIndex = -1;
    private int selectedLenIndex = -1;

    /**
     * Linear scan returning the first position whose tl_code equals valueCode, or -1 for a null or
     * empty list or no match; for codes ["0","3","5"] and "5" it returns 2.
     */
    public static int getLenIndex(List<CarLenInfo> datalist, String valueCode)
    {
	if (datalist == null || datalist.size() < 1)
	    return -1;
	for (int i = 0; i < datalist.size(); i++)
	{
	    if (datalist.get(i).tl_code.equals(valueCode))
		return i;
	}
	return -1;
    }

    /**
     * Same scan as getLenIndex but over tt_code in the truck type list.
     */
    public static int getTypeIndex(List<CarModelInfo> tlist, String valueCode)
    {
	if (tlist == null || tlist.size() < 1)
	    return -1;
	for (int i = 0; i < tlist.size(); i++)
	{
	    if (tlist.get(i).tt_code.equals(valueCode))
		return i;
	}
	return -1;
    }

    private void fillData()
    {
	chepaiTv.setText(data.truck.t_front_plate);

	gasSizeEdit.setText(data.truck.t_oil_volume);
	// A non-numeric value leaves 0, and anything above 1 is forced to 0; for example "1" shows
	// "柴油", while "7" and "abc" both show "汽油".
	int t_oil_type = 0;
	try
	{
	    t_oil_type = Integer.parseInt(data.truck.t_oil_type);
	    if (t_oil_type > 1)
		t_oil_type = 0;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	gasTypeTv.setText(OIL_ARR[t_oil_type]);

	// The text comes from the stored names, but the indices below are looked up by code; an
	// unmatched code leaves its index at -1, so saveTruck asks for a new pick.
	cheXingCheChangTv.setText(data.truck.t_type + "  " + data.truck.t_length);
	selectedGasIndex = t_oil_type;
	selectedLenIndex = getLenIndex(MuniuApplication.getInstance().allTruckData.length_list, ""+data.truck.t_length_code);
	selectedTypeIndex = getTypeIndex(MuniuApplication.getInstance().allTruckData.type_list, ""+data.truck.t_type_code);
    }

    @Override
    protected void setListener()
    {
	delBtn.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		// The truck id is read now so that the confirm callback sends the id of the truck shown
		// when delete was pressed.
		final String t_sid = String.valueOf(data.truck.t_sid);
		final MainShowDialog dialog = new MainShowDialog(CarVehicleInfoActivity.this);
		dialog.main_custom_title.setText("删除车辆");
		dialog.main_custom_msg.setText("您必须至少有一辆审核的车辆，不然无法接单，请确认是否删除");
		dialog.setOnNegativeListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
			dialog.dismiss();
		    }
		});
		dialog.setOnPositiveListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
			dialog.dismiss();
			ProTruckDelete req = new ProTruckDelete(t_sid);
			NetworkUtil.getInstance().requestASyncDialog(req, new PostAdapter()
			{

			    @Override
			    public void onEndWhileMainThread(BaseProtocol protocol)
			    {
				ProTruckDelete.ProTruckDeleteResp resp = (ProTruckDelete.ProTruckDeleteResp) protocol.resp;
				// With no data the callback returns before calling super; the screen closes only
				// when the server reports at least one deleted row.
				if (resp.data == null)
				    return;
				else
				{
				    if (resp.data.count > 0)
				    {
					finish();
				    }
				}
				super.onEndWhileMainThread(protocol);
			    }
			});
		    }
		});
		dialog.show();
	    }
	});
	cheXingCheChangTv.setOnClickListener(this);
	gasTypeTv.setOnClickListener(this);
	titleBarManager.getTitle_bar_choose_tv().setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		saveTruck();
	    }

	});
    }

    /**
     * Checks run in order type, length, fuel, then the rule that index 0 of type and length is not
     * accepted; for example type 2 with length 0 passes the first three checks but stops at
     * "不允许为不限".
     */
    private void saveTruck()
    {

	if (selectedTypeIndex < 0)
	{
	    showToastMsg("选择车型");
	    return;
	}
	if (selectedLenIndex < 0)
	{
	    showToastMsg("选择车长");
	    return;
	}
	if (selectedGasIndex < 0)
	{
	    showToastMsg("选择燃油类型");
	    return;
	}
	if (selectedTypeIndex < 1 || selectedLenIndex < 1)
	{
	    showToastMsg("请选择车型车长,不允许为不限");
	    return;
	}
	// Plate and truck id are sent unchanged from the loaded detail; only type, length, fuel and
	// photos come from this screen.
	String plate = data.truck.t_front_plate;
	String code = MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_code;
	String length = MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_code;
	String gas_size = gasSizeEdit.getText().toString().trim();
	String gas_type = String.valueOf(selectedGasIndex);
	String truck_sid = data.truck.t_sid + "";
	// Only rows that have an image are sent, each as a new CertInfo carrying just its code and
	// image.
	final List<CertInfo> reqList = new ArrayList<CertInfo>();
	for (CertInfo certInfo : lst)
	{
	    if (TextUtils.isEmpty(certInfo.my_img))
	    {
		continue;
	    }
	    CertInfo end = new CertInfo(certInfo.my_code, null);
	    end.my_img = certInfo.my_img;
	    reqList.add(end);
	}
	ProTruckModify save = new ProTruckModify(truck_sid, plate, code, length, gas_size, gas_type, reqList);
	NetworkUtil.getInstance().requestASyncDialog(save, new PostAdapter()
	{
	    @Override
	    public void onEndWhileMainThread(BaseProtocol protocol)
	    {
		ProTruckModify.ProTruckModifyResp resp = (ProTruckModify.ProTruckModifyResp) protocol.resp;
		// Success needs a non-null data with count above zero, then the screen closes; otherwise
		// it stays open with the edits kept.
		if (resp.data != null && resp.data.count > 0)
		{
		    Toast.makeText(CarVehicleInfoActivity.this, "修改车辆成功", Toast.LENGTH_SHORT).show();
		    finish();
		}
		super.onEndWhileMainThread(protocol);
	    }
	});
    }

    @Override
    public void onClick(View v)
    {
	// Only the type/length and fuel fields are routed here; the other buttons have their own
	// listeners.
	switch (v.getId())
	{
	case R.id.cheXingCheChangTv:
	    chooseTypeAndLength();
	    break;

	case R.id.gasTypeTv:
	    chooseGas();
	    break;
	}
    }

    private void chooseGas()
    {
	// Each item sets the shown text and selectedGasIndex together, so the index always matches the
	// OIL_ARR position of the text.
	new ActionSheetDialog(CarVehicleInfoActivity.this).builder().setTitle("请选择燃油类型").setCancelable(false).setCanceledOnTouchOutside(false)
		.addSheetItem("汽油", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
		{
		    @Override
		    public void onClick(int which)
		    {
			gasTypeTv.setText("汽油");
			selectedGasIndex = 0;
		    }
		}).addSheetItem("柴油", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener()
		{
		    @Override
		    public void onClick(int which)
		    {
			gasTypeTv.setText("柴油");
			selectedGasIndex = 1;
		    }
		}).show();
    }

    // 选择车型车长
    private void chooseTypeAndLength()
    {
	// Name arrays are built in list order, so a picker position is directly an index into
	// type_list and length_list; with no truck data loaded, nothing opens.
	View carType = null;
	if (MuniuApplication.getInstance().allTruckData == null)
	    return;
	String[] t = new String[MuniuApplication.getInstance().allTruckData.type_list.size()];
	for (int i = 0; i < t.length; i++)
	{
	    t[i] = MuniuApplication.getInstance().allTruckData.type_list.get(i).tt_name;
	}
	String[] k = new String[MuniuApplication.getInstance().allTruckData.length_list.size()];
	for (int i = 0; i < k.length; i++)
	{
	    k[i] = MuniuApplication.getInstance().allTruckData.length_list.get(i).tl_length;
	}
	carType = DialogUtil.showCarTypeDialog(this, t, k, new DialogUtil.OnCarTypeItemClick()
	{

	    @Override
	    public void onItemRightClicked(int indexRight)
	    {
		Log.e("ronan", "indexRight: " + indexRight);
		selectedLenIndex = indexRight;
		// Picking one column defaults the other to the first row when it was unset, so both
		// indices are valid once any pick is made.
		if (selectedTypeIndex < 0)
		    selectedTypeIndex = 0;
	    }

	    @Override
	    public void onItemLeftClicked(int indexLeft)
	    {
		selectedTypeIndex = indexLeft;
		Log.e("ronan", "indexLeft: " + indexLeft);
		if (selectedLenIndex < 0)
		    selectedLenIndex = 0;
	    }
	});
	// Cancel puts back the indices the picker callbacks changed, so they match the shown text.
	final int typeIndex = selectedTypeIndex, lenIndex = selectedLenIndex;
	MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("选择类型").setView(carType).setNegativeButton("取消", new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		selectedTypeIndex = typeIndex;
		selectedLenIndex = lenIndex;
	    }
	});
	// Save only fills in unset indices with 0 and updates the shown text; nothing is sent until
	// saveTruck runs.
	dialog.setPositiveButton("保存", new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		if (selectedLenIndex < 0)
		    selectedLenIndex = 0;
		if (selectedTypeIndex < 0)
		    selectedTypeIndex = 0;
		Log.e("ronan", "type: " + MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_name + "len: "
			+ MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_length);
		cheXingCheChangTv.setText(MuniuApplication.getInstance().allTruckData.type_list.get(selectedTypeIndex).tt_name + "  "
			+ MuniuApplication.getInstance().allTruckData.length_list.get(selectedLenIndex).tl_length);
	    }
	});
	dialog.show();
    }

    /**
     * Positions of the two wheels in dialogm, updated by its change listeners.
     */
    private int index1 = 0, index2 = 0;

    /**
     * Builds a two-wheel picker: the first wheel lists nums, and each change rebuilds the second
     * wheel from that entry's chrLst and resets it to the top; the third wheel is hidden.
     */
    private View dialogm()
    {
	View cityV;
	cityV = LayoutInflater.from(CarVehicleInfoActivity.this).inflate(R.layout.wheelcity_cities_layout, null);
	WheelView country = (WheelView) cityV.findViewById(R.id.wheelcity_country);
	country.setVisibleItems(3);
	country.setViewAdapter(new VehicleAdapter(this));
	final WheelView city = (WheelView) cityV.findViewById(R.id.wheelcity_city);
	city.setVisibleItems(0);

	final WheelView ccity = (WheelView) cityV.findViewById(R.id.wheelcity_ccity);
	ccity.setVisibility(View.GONE);

	// The listeners are added before the setCurrentItem calls below, so any change those calls
	// report reaches index1, index2 and the second wheel's adapter.
	country.addChangingListener(new OnWheelChangedListener()
	{

	    public void onChanged(WheelView wheel, int oldValue, int newValue)
	    {
		NumAdapter adapter = new NumAdapter(CarVehicleInfoActivity.this, nums.get(newValue).chrLst);

		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
		index1 = newValue;
	    }
	});
	city.addChangingListener(new OnWheelChangedListener()
	{
	    @Override
	    public void onChanged(WheelView wheel, int oldValue, int newValue)
	    {
		index2 = newValue;
	    }
	});

	country.setCurrentItem(1);
	city.setCurrentItem(1);
	return cityV;
    }

    /**
     * Cancelled or failed picks and results that arrive before any row was tapped are dropped;
     * otherwise PhotoUtil gets the row index, adapter and list so it can update that row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);
	if(resultCode != RESULT_OK)
	{
	    return;
	}
	if(curIndex < 0)
	{
	    return;
	}
	PhotoUtil.getInstance().processOnActivityResult(this, requestCode, data, curIndex, mAdapter, lst);
    }

    // 地址适配器
    private class VehicleAdapter extends AbstractWheelTextAdapter
    {
	/**
	 * Wheel adapter that shows each nums entry's shortName in the wheelcity_country_name text
	 * view.
	 */
	protected VehicleAdapter(Context context)
	{
	    super(context, R.layout.wheelcity_country_layout, 0);
	    setItemTextResource(R.id.wheelcity_country_name);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{
	    return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount()
	{
	    return nums.size();
	}

	@Override
	protected CharSequence getItemText(int index)
	{
	    return nums.get(index).shortName;
	}
    }

    /**
     * Wheel adapter over the string list given at construction, drawn with the same layout as
     * VehicleAdapter.
     */
    public class NumAdapter extends AbstractWheelTextAdapter
    {
	private ArrayList<String> sList;

	// 构造方法
	protected NumAdapter(Context context, ArrayList<String> sList)
	{
	    super(context, R.layout.wheelcity_country_layout, 0);

	    setItemTextResource(R.id.wheelcity_country_name);
	    this.sList = sList;
	}

	// 加载视图，父类方法
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{
	    return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount()
	{
	    return sList.size();
	}

	// sList就是要显示的数据集合
	@Override
	protected CharSequence getItemText(int index)
	{
	    return sList.get(index);
	}
    }

    @Override
    protected int setLayout()
    {
	// IBaseActivity inflates this layout, so every findViewById in init depends on its ids.
	return R.layout.car_vehicle_detail;
    }

}
