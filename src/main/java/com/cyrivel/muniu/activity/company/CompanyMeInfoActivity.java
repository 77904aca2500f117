/*
 * Edits the company profile. init starts from a copy of the application's certificate list and
 * fetches the stored profile, which fills the text fields, the four area codes and the certificate
 * images. Each resume fetches the line list and shows its default line. Picking an area sends an
 * AddrEvent back over EventBus, which replaces the area text and codes. Tapping a certificate row
 * records its index and opens the photo chooser, and onActivityResult hands the picked image to
 * PhotoUtil for that row. Save checks the form in a fixed order and sends the profile only when
 * every certificate has an image.
 */
package com.cyrivel.muniu.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.IBaseActivity;
import com.cyrivel.muniu.activity.driver.CarAddressListActivity;
import com.cyrivel.muniu.activity.together.ProvinceListActivity;
import com.cyrivel.muniu.adapter.PhotoAdapter;
import com.cyrivel.muniu.entity.CertInfo;
import com.cyrivel.muniu.entity.CompanyInfo;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyGetInfo;
import com.cyrivel.muniu.entity.protocol.ProCompanySetInfo;
import com.cyrivel.muniu.entity.protocol.ProLineList;
import com.cyrivel.muniu.event.AddrEvent;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.image.PhotoUtil;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CompanyMeInfoActivity extends IBaseActivity implements View.OnClickListener {

	/** 标题栏布局 */
	private View titleView;
	/** 标题栏管理器 */
	private TitleBarManager titleBarManager;
	
	//公司
	private EditText company_me_info_company;
	//地址
	private EditText company_me_info_address;
	//地区
	private TextView company_me_info_area;
	//选择默认线路
	private TextView company_me_info_choose_line;
	//PhotoListView
	private ListView mListview;
	private PhotoAdapter mAdapter;
	//所有证件列表
	private List<CertInfo> allCertList;
	
	/**
	 * Stays -1 until a certificate row is tapped; onActivityResult ignores results while it is
	 * negative.
	 */
	private int curIndex = -1;
	
	// 联系人 姓名
	private EditText company_me_info_name;
	// 联系人电话
	private EditText company_me_info_phone;
	// 固定电话
	private EditText company_me_info_local_phone;
	// 保存
	private Button company_me_info_save;
	//短信验证码
	private EditText codeEdit;
	// 发送验证码
	private Button codeBtn;

	/**
	 * Null until the profile request returns data with company_info; fillData only reads it then.
	 */
	private ProCompanyGetInfo.Data curData = null;

	/**
	 * Zero means no area picked yet; save requires a nonzero street code. fillData sets the codes
	 * from the server and each AddrEvent overwrites them.
	 */
	public int lc_province_code = 0;
	public int lc_city_code = 0;
	public int lc_district_code = 0;
	public int lc_street_code = 0;

	private List<LineInfo> lineList = new ArrayList<LineInfo>();

	/**
	 * Called on every resume, so returning from the line picker shows the current default line. A
	 * response without lines or without a default line leaves the label unchanged; otherwise it
	 * reads start-->destination.
	 */
	public void initDefaultLine() {
		ProLineList proLineList = new ProLineList();
		NetworkUtil.getInstance().requestASyncDialog(proLineList, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProLineList.ProLineListResp resp = (ProLineList.ProLineListResp) protocol.resp;
				if (resp.data == null || resp.data.mail_lines == null) {
					return;
				}
				LineInfo line = CommonUtil.getDefaultLine(resp.data.mail_lines);
				if (line == null) {
					return;
				}
				company_me_info_choose_line.setText(line.ml_start_name + "-->" + line.ml_desti_name);
			}
		});

	}

	@Override
	protected int setLayout() {
		return R.layout.company_info_layout;
	}

	@Override
	protected void init() {
		// Registered before any view work so an AddrEvent posted while the area picker is open
		// reaches onEventMainThread.
		EventBus.getDefault().register(this);
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("公司资料");

		company_me_info_name = (EditText) findViewById(R.id.company_me_info_name);
		codeEdit = (EditText) findViewById(R.id.codeEdit);
		company_me_info_phone = (EditText) findViewById(R.id.company_me_info_phone);
		company_me_info_local_phone = (EditText) findViewById(R.id.company_me_info_local_phone);
		company_me_info_company = (EditText) findViewById(R.id.company_me_info_company);
		company_me_info_address = (EditText) findViewById(R.id.company_me_info_address);
		
		company_me_info_area = (TextView) findViewById(R.id.company_me_info_area);

		company_me_info_choose_line = (TextView) findViewById(R.id.company_me_info_choose_line);
		
		//填充证件信息
		mListview = (ListView) findViewById(R.id.photoListview);
		company_me_info_save = (Button) findViewById(R.id.company_me_info_save);
		codeBtn = (Button) findViewById(R.id.codeBtn);
		
		
		//初始化证件列表
		allCertList = new ArrayList<CertInfo>();
		// allCertList is a new ArrayList filled from CertInfo.deepCopy, so adding or removing rows
		// here leaves the application's list as it is.
		if(MuniuApplication.getInstance().allCompanyCertList != null){
			allCertList.addAll(CertInfo.deepCopy(MuniuApplication.getInstance().allCompanyCertList));
		}
		mAdapter = new PhotoAdapter(this, allCertList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the row id rather than the position, narrowed to int.
				curIndex = (int) id;
				PhotoUtil.getInstance().choosePhoto(CompanyMeInfoActivity.this);
			}
		});
		CommonUtil.updateHeight(mListview);

		ProCompanyGetInfo proCompanyGetInfo = new ProCompanyGetInfo();
		NetworkUtil.getInstance().requestASyncDialog(proCompanyGetInfo, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol protocol) {
				ProCompanyGetInfo.ProCompanyGetInfoResp resp = (ProCompanyGetInfo.ProCompanyGetInfoResp) protocol.resp;
				if (resp.data == null) {
					return;
				}
				// Both checks come before curData is assigned, so fillData sees a non-null
				// company_info.
				if (resp.data.company_info == null) {
					return;
				}
				curData = resp.data;
				fillData();
			}
		});
	}

	@Override
	protected void onResume() {
		initDefaultLine();
		super.onResume();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		if (curData == null) {
			return;
		}
		CompanyInfo info = curData.company_info;
		if (info == null) {
			return;
		}
		company_me_info_company.setText(info.lc_name);
		// Once loaded from the server the company name cannot be edited, yet its text is still
		// sent on save.
		company_me_info_company.setEnabled(false);
		company_me_info_address.setText(info.lc_address);
		company_me_info_name.setText(info.lc_contact_name);
		company_me_info_phone.setText(info.lc_contact_phone);
		company_me_info_local_phone.setText(info.lc_fixed_phone);
		// The four names are joined with no separator, and StringBuilder appends "null" for any
		// name that is null.
		StringBuilder builder = new StringBuilder();
		builder.append(info.lc_province_name)
				.append(info.lc_city_name)
				.append(info.lc_district_name)
				.append(info.lc_street_name);
		company_me_info_area.setText(builder.toString());
		lc_province_code = info.lc_province_code;
		lc_city_code = info.lc_city_code;
		lc_district_code = info.lc_district_code;
		lc_street_code = info.lc_street_code;
		company_me_info_save.setText("资料更新");
		
		//初始化证件图片
		List<CertInfo> certificates = curData.certificates;
		if(certificates == null || certificates.size() < 1){
			return;
		}
		// Each server certificate is passed to CertInfo.fillPath against allCertList, then the
		// adapter redraws the rows.
		for (CertInfo certInfo : certificates) {
			CertInfo.fillPath(allCertList, certInfo);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps only certificates with a non-empty my_img, copying just the code and image path into
	 * new objects; save compares the result's size with allCertList to require every certificate.
	 */
	private List<CertInfo> getCertificates(){
		List<CertInfo> certList = new ArrayList<CertInfo>();
		for (CertInfo certInfo : allCertList) {
			if(TextUtils.isEmpty(certInfo.my_img)){
				continue;
			}
			CertInfo cert = new CertInfo(certInfo.my_code, null);
			cert.my_img = certInfo.my_img;
			certList.add(cert);
		}
		return certList;
	}

	@Override
	protected void setListener() {
		company_me_info_choose_line.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		company_me_info_save.setOnClickListener(this);
		company_me_info_area.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_me_info_choose_line:
			gotoLineActivity();
			break;
		case R.id.company_me_info_save:
			final String companyName = company_me_info_company.getText().toString().trim();
			final String address = company_me_info_address.getText().toString().trim();
			// 联系人
			final String contactName = company_me_info_name.getText().toString().trim();
			// 联系电话
			final String comPhone = company_me_info_phone.getText().toString().trim();
			// 固定电话
			final String localPhone = company_me_info_local_phone.getText().toString().trim();
			// Checks run in this order, and the first one that fails shows its message and leaves
			// the switch without sending anything.
			if (TextUtils.isEmpty(contactName)) {
				showToastMsg("请输入联系人姓名");
				break;
			}
			if (!CommonUtil.isPhone(comPhone)) {
				showToastMsg("请输入正确的联系人手机号码");
				break;
			}
			if (TextUtils.isEmpty(localPhone)) {
				showToastMsg("请输入公司的固定电话");
				break;
			}
			if (TextUtils.isEmpty(companyName)) {
				showToastMsg("请输入公司名称");
				break;
			}
			if (lc_street_code == 0) {
				showToastMsg("请选择公司所在地区");
				break;
			}
			if (TextUtils.isEmpty(address)) {
				showToastMsg("请输入公司详细地址");
				break;
			}

			List<CertInfo> list = getCertificates();
			final CompanyInfo info = new CompanyInfo(address, contactName, comPhone, localPhone,
					lc_province_code, lc_city_code, lc_district_code, lc_street_code);
			info.lc_name = companyName;
			// The CompanyInfo built above is dropped when any certificate still lacks an image.
			if(list.size() != allCertList.size()){
				showToastMsg("请上传全部证件信息");
				break;
			}
			final ProCompanySetInfo proCompanySetInfo = new ProCompanySetInfo(info, list);
			NetworkUtil.getInstance().requestASyncDialog(proCompanySetInfo, new PostAdapter() {
				@Override
				public void onEndWhileMainThread(BaseProtocol protocol) {
					ProCompanySetInfo.ProCompanySetInfoResp resp = (ProCompanySetInfo.ProCompanySetInfoResp) protocol.resp;
					if (resp.data == null) {
						return;
					}
					// A positive status is the only case that shows the success message.
					if (resp.data.status > 0) {
						showToastMsg("修改公司资料成功");
					}
					super.onEndWhileMainThread(protocol);
				}
			});
			break;
		case R.id.company_me_info_area:
			startActivity(new Intent(this, ProvinceListActivity.class));
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	 public void onEventMainThread(AddrEvent event) {
		// Concatenating with "" turns a null name into the text "null".
		company_me_info_area.setText(""+event.name);
	    lc_province_code = event.provinceId;
		lc_city_code = event.cityId;
		lc_district_code = event.countyId;
		lc_street_code = event.townId;
	 }

	/**
	 * 线路
	 */
	private void gotoLineActivity() {
		// The picked line is not read back here; the initDefaultLine call in onResume shows it.
		startActivity(new Intent(this, CarAddressListActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (curIndex < 0) {
			return;
		}
		// PhotoUtil receives the tapped row index together with the adapter and list, so it can
		// update that row.
		PhotoUtil.getInstance().processOnActivityResult(this, requestCode, data, curIndex, mAdapter, allCertList);
	}
}
