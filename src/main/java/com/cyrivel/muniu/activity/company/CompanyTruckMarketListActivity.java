/*
 * Shows a paged list of truck market entries between a start place and a destination place, and
 * lets the user pick, swap and search those places. Startup fetches the user's lines, takes a
 * default one to seed both places, then loads page one. Pull-to-refresh, load-more, the search
 * button and a finished swap all reload through doTask, which appends each page to
 * truckMarketInfos and refreshes the adapter. Each place is held twice, as province and city
 * indexes into provinces and as the id sent to the server; the picker, its cancel handler and the
 * swap animation keep the two in step. An EventBus event drops one entry from the shown list by
 * its tm_sid.
 */
package com.cyrivel.muniu.activity.company;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrivel.muniu.R;
import com.cyrivel.muniu.activity.MainTabBaseActivity;
import com.cyrivel.muniu.adapter.CompanyTruckMarketAdapter;
import com.cyrivel.muniu.animation.RotateAnimation;
import com.cyrivel.muniu.customView.XListView.XListView;
import com.cyrivel.muniu.dialog.DialogUtil;
import com.cyrivel.muniu.dialog.MyAlertDialog;
import com.cyrivel.muniu.entity.LineInfo;
import com.cyrivel.muniu.entity.TruckMarketInfo;
import com.cyrivel.muniu.entity.protocol.BaseProtocol;
import com.cyrivel.muniu.entity.protocol.ProCompanyTruckMarketList;
import com.cyrivel.muniu.entity.protocol.ProLineList;
import com.cyrivel.muniu.util.AddressUtil;
import com.cyrivel.muniu.util.CommonUtil;
import com.cyrivel.muniu.util.TitleBarManager;
import com.cyrivel.muniu.util.network.NetworkUtil;
import com.cyrivel.muniu.util.network.PostAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 货运市场列表
 */
public class CompanyTruckMarketListActivity extends MainTabBaseActivity implements XListView.IXListViewListener,
		RotateAnimation.InterpolatedTimeListener {

	private TitleBarManager titleBarManager;
	private View titleView;
	private XListView mListView;
	private CompanyTruckMarketAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; successful responses append to it, so every caller that
	 * starts again from page one clears it first.
	 */
	private ArrayList<TruckMarketInfo> truckMarketInfos = new ArrayList<TruckMarketInfo>();
	/**
	 * Province and city tree that the country and city indexes of startInfo and endInfo point
	 * into; read once when the activity is built.
	 */
	private ArrayList<AddressUtil.Province> provinces = AddressUtil.getInstance().getAllProvinces();
	private LinearLayout company_market_top_layout;
	private TextView company_market_top_line_start;
	private TextView company_market_top_line_end;
	private TextView company_market_top_price;
	private TextView company_market_top_change;
	private RelativeLayout company_market_top_start_layout;
	private RelativeLayout company_market_top_end_layout;
	/**
	 * Chosen departure place; both places begin at all zeros and only get real values from the
	 * default line, the picker or a swap.
	 */
	private CountryInfo startInfo;
	private CountryInfo endInfo;
	/**
	 * True from the start of a swap until its animation reports the end, so taps on the swap
	 * button in between are ignored.
	 */
	private boolean isChange = false;
	/**
	 * One-based page number sent with each list request; reset to 1 whenever the list is cleared,
	 * raised by load-more.
	 */
	private int mCurrentPage = 1;

	/**
	 * Removes the first entry whose tm_sid equals the event's, then redraws; an empty list, an
	 * empty id or no match leaves everything unchanged. EventBus delivers it on the main thread.
	 */
	public void onEventMainThread(TruckMarketEvent e) {
		if(truckMarketInfos.size() < 1) {
			return;
		}
		if(TextUtils.isEmpty(e.tm_sid)) {
			return;
		}
		int position = -1;
		for(int i = 0; i < truckMarketInfos.size(); i++) {
			if(e.tm_sid.equals(truckMarketInfos.get(i).tm_sid)) {
				position = i;
				break;
			}
		}
		if(position < 0) {
			return;
		}
		truckMarketInfos.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Place selection: country indexes provinces, city indexes that province's cities, and id is
	 * the place code sent to the server.
	 */
	private class CountryInfo {
		public int country = 0;
		public int city = 0;
		public int id = 0;

		public CountryInfo(int country, int city, int id) {
			this.country = country;
			this.city = city;
			this.id = id;
		}
	}

	/**
	 * An event of this type on the default EventBus drops the entry with this tm_sid from the list
	 * while the activity is registered.
	 */
	public static class TruckMarketEvent {
		public String tm_sid;

		public TruckMarketEvent(String tm_sid) {
			this.tm_sid = tm_sid;
		}
	}

	@Override
	protected int setLayout() {
		return R.layout.tab_company_market_layout;
	}

	@Override
	protected void init() {
		titleView = this.findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_back_layout().setVisibility(View.GONE);
		titleBarManager.getTitle_bar_title().setText(getResources().getString(R.string.company_tab_market));

		titleBarManager.getTitle_bar_choose().setVisibility(View.GONE);
		titleBarManager.getTitle_bar_choose_tv().setText("筛选");
		mListView = (XListView) findViewById(R.id.compamy_market_listview);
		mAdapter = new CompanyTruckMarketAdapter(this, truckMarketInfos);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		company_market_top_layout = (LinearLayout) findViewById(R.id.company_market_top_layout);
		company_market_top_line_start = (TextView) findViewById(R.id.company_market_top_line_start);
		company_market_top_line_end = (TextView) findViewById(R.id.company_market_top_line_end);
		company_market_top_price = (TextView) findViewById(R.id.company_market_top_price);
		company_market_top_change = (TextView) findViewById(R.id.company_market_top_change);
		company_market_top_start_layout = (RelativeLayout) findViewById(R.id.company_market_top_start_layout);
		company_market_top_end_layout = (RelativeLayout) findViewById(R.id.company_market_top_end_layout);
		// Both places start at index 0 and id 0, which the price button treats as equal places
		// until a real line or choice is set.
		startInfo = new CountryInfo(0, 0, 0);
		endInfo = new CountryInfo(0, 0, 0);

		// 初始化默认line
		initDefaultLine();
		// Registered only after the adapter exists, because the event handler redraws through
		// mAdapter; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 初始化默认线路
	 */
     public void initDefaultLine() {

		// If the response carries no lines the handler returns before doTask, so no list loads
		// until the user searches or pulls.
		ProLineList proLineList = new ProLineList();
		NetworkUtil.getInstance().requestASyncDialog(proLineList, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol baseProtocol) {
				ProLineList.ProLineListResp resp = (ProLineList.ProLineListResp) baseProtocol.resp;

				if (resp.data == null || resp.data.mail_lines == null) {
					return;
				}

				// Without a default line the ids stay 0 and the labels unchanged, but the list is
				// still requested.
				LineInfo lineInfo = CommonUtil.getDefaultLine(resp.data.mail_lines);
				if (lineInfo != null) {
					startInfo.id = lineInfo.ml_start_code;
					endInfo.id = lineInfo.ml_desti_code;

					// Matches both ids by city code alone; with no break, the last matching city
					// wins, and an id matching no city leaves the indexes as they were.
					for (int i = 0; i < provinces.size(); i++) {
						int length = provinces.get(i).cities.size();
						for (int j = 0; j < length; j++) {
							// 取出出发地区id
							if (startInfo.id == provinces.get(i).cities.get(j).cid) {
								startInfo.country = i;
								startInfo.city = j;
							}
							// 取出目的地id
							if (endInfo.id == provinces.get(i).cities.get(j).cid) {
								endInfo.country = i;
								endInfo.city = j;
							}
						}
					}
					company_market_top_line_start.setText(lineInfo.ml_start_name);
					company_market_top_line_end.setText(lineInfo.ml_desti_name);
				}
				doTask(1);
			}


		});

	}

	private void doTask(int type) {
		// Ids are sent as decimal strings, e.g. ids 12 and 34 on page 2 become "12", "34" and 2.
		ProCompanyTruckMarketList proCompanyTruckMarketList = new ProCompanyTruckMarketList(startInfo.id + "", endInfo.id + "", mCurrentPage, BaseProtocol.BaseRequest.LIMIT_DEFAULT);
		// type is passed to requestASync unchanged: pull actions use -1, the other reloads use 1.
		NetworkUtil.getInstance().requestASync(type, proCompanyTruckMarketList, new PostAdapter() {
			@Override
			public void onEndWhileMainThread(BaseProtocol baseProtocol) {
				ProCompanyTruckMarketList.ProCompanyTruckMarketListResp resp = (ProCompanyTruckMarketList.ProCompanyTruckMarketListResp) baseProtocol.resp;
				// Pages are appended, so after pages 1 and 2 the list holds both; a null list only
				// shows a no-data toast and keeps what is shown.
				List<TruckMarketInfo> truckMarketInfoList = resp.data.list;
				mListView.stopLoadMore();
				mListView.stopRefresh();

				boolean nextFlag = resp.data.page.nextFlag;

				if (null == truckMarketInfoList) {
					showToastMsg("暂无数据");
				} else {
					truckMarketInfos.addAll(truckMarketInfoList);
				}

				// The server's nextFlag decides whether load-more stays available, so the last
				// page turns pulling up off.
				if (nextFlag) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}

				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onExceptionWhileMainThread(BaseProtocol baseProtocol) {
				super.onExceptionWhileMainThread(baseProtocol);
				if (mListView != null) {
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
				// The failed page is asked for again by the next load-more.
				mCurrentPage--;
			}
		});
	}

	@Override
	protected void setListener() {
		titleBarManager.getTitle_bar_choose().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initPopupWindow(titleView);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CompanyTruckMarketListActivity.this, CompanyTruckMarketInfoActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position is shifted down by one before indexing truckMarketInfos, so
				// list position 1 opens entry 0, passed as a Serializable extra under "info".
				bundle.putSerializable("info", truckMarketInfos.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		company_market_top_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isChange) {
					return;
				}
				change();
			}
		});
		company_market_top_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Equal ids are refused, which includes both still being 0 when no default line
				// was found.
				if (startInfo.id == endInfo.id) {
					showToastMsg("起始地和目的地不能相同");
					return;
				}
				mCurrentPage = 1;
				truckMarketInfos.clear();
				doTask(1);
			}
		});

		company_market_top_start_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Indexes are zeroed before the picker opens, so saving without any wheel callback
				// picks province 0, city 0.
				startInfo.city = 0;
				startInfo.country = 0;
				chooseLine(company_market_top_line_start, true);

			}
		});

		company_market_top_end_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				endInfo.city = 0;
				endInfo.country = 0;
				chooseLine(company_market_top_line_end, false);
			}
		});
	}

	private void initPopupWindow(View view) {
		// Builds and shows a fresh popup on each tap, anchored below the given view and shifted 10
		// pixels up; the transparent background with outside touch lets a tap outside close it.
		View mMoreView = LayoutInflater.from(this).inflate(R.layout.company_market_pup, null);
		final PopupWindow mPopupWindow = new PopupWindow(mMoreView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(view, 0, -10);//显示弹窗
		}

		final TextView start = (TextView) mMoreView.findViewById(R.id.pup_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startInfo.country = 0;
				startInfo.city = 0;
				chooseLine(start, true);
			}
		});
		final TextView end = (TextView) mMoreView.findViewById(R.id.pup_end);
		end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				endInfo.country = 0;
				endInfo.city = 0;
				chooseLine(end, false);
			}
		});

		Button pup_sub = (Button) mMoreView.findViewById(R.id.pup_sub);
		pup_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm closes the popup and empties truckMarketInfos without sending a request.
				mPopupWindow.dismiss();
				truckMarketInfos.clear();
			}
		});

	}

	private void chooseLine(final TextView textView, final boolean isStart) {
		// Wheel callbacks only record indexes; the id and label change only on Save, so until Save
		// or Cancel the indexes may differ from the id.
		View wheel = DialogUtil.ShowCityDialog(this, provinces, new DialogUtil.OnCityItemClick() {
			@Override
			public void onCountryItemClicked(int position) {
				if (isStart) {
					startInfo.country = position;
				} else {
					endInfo.country = position;
				}
			}

			@Override
			public void onCityItemClicked(int position) {
				if (isStart) {
					startInfo.city = position;
				} else {
					endInfo.city = position;
				}
			}
		});

		final MyAlertDialog dialog = new MyAlertDialog(this).builder()
				.setTitle("选择城市").setView(wheel)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The place stays as it was: its indexes, reset when the picker opened, are
						// found again from its id, so a later swap rebuilds the same id.
						CountryInfo info = isStart ? startInfo : endInfo;
						// Scanning backwards and overwriting on each match leaves the first match
						// in forward order; a special province matches by pid at any city, so it
						// ends at city 0, and a province with no cities never matches.
						for (int i = provinces.size() - 1; i >= 0; i--) {
							AddressUtil.Province p = provinces.get(i);
							for (int j = p.cities.size() - 1; j >= 0; j--) {
								if (p.specialFlag ? p.pid == info.id : p.cities.get(j).cid == info.id) {
									info.country = i;
									info.city = j;
								}
							}
						}
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Save turns the recorded indexes into an id and label: a special province uses
				// its own pid and pname, otherwise the chosen city's cid and cname. The list
				// reloads only when the price button is tapped.
				if (isStart) {
					AddressUtil.Province p = provinces.get(startInfo.country);
					startInfo.id = p.specialFlag ? p.pid : p.cities.get(startInfo.city).cid;
					textView.setText(p.specialFlag ? p.pname : p.cities.get(startInfo.city).cname);
				} else {
					AddressUtil.Province p = provinces.get(endInfo.country);
					endInfo.id = p.specialFlag ? p.pid : p.cities.get(endInfo.city).cid;
					textView.setText(p.specialFlag ? p.pname : p.cities.get(endInfo.city).cname);
				}
			}
		});
		dialog.show();


	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		truckMarketInfos.clear();
		doTask(-1);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before asking, e.g. from 2 to 3.
		mCurrentPage++;
		doTask(-1);
	}

	//地址交换
	private void change() {
		// Swaps the places as new objects holding each other's indexes and id, then rotates the
		// top bar about its centre; labels are rewritten midway and the list reloads when the
		// animation ends.
		isChange = true;
		int tempC = startInfo.country;
		int tempi = startInfo.city;
		int tempId = startInfo.id;

		startInfo = new CountryInfo(endInfo.country, endInfo.city, endInfo.id);
		endInfo = new CountryInfo(tempC, tempi, tempId);

		float centerX = company_market_top_layout.getWidth() / 2.0f;
		float centerY = company_market_top_layout.getHeight() / 2.0f;

		RotateAnimation rotateAnimation = new RotateAnimation(centerX, centerY, true);

		if (rotateAnimation != null) {
			rotateAnimation.setInterpolatedTimeListener(this);
			rotateAnimation.setFillAfter(true);
			company_market_top_layout.startAnimation(rotateAnimation);
		}
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// Any frame between 0.5 and 0.6 rebuilds both ids and labels from the swapped indexes, and
		// repeating over several frames gives the same result. The id is taken from the indexes
		// here, which is why they must match it.
		if (interpolatedTime > 0.5f && interpolatedTime < 0.6) {
			Log.e("---------", interpolatedTime + "");

			AddressUtil.Province p = provinces.get(startInfo.country);
			startInfo.id = p.specialFlag ? p.pid : p.cities.get(startInfo.city).cid;
			company_market_top_line_start.setText(p.specialFlag ? p.pname : p.cities.get(startInfo.city).cname);

			AddressUtil.Province p2 = provinces.get(endInfo.country);
			endInfo.id = p2.specialFlag ? p2.pid : p2.cities.get(endInfo.city).cid;
			company_market_top_line_end.setText(p2.specialFlag ? p2.pname : p2.cities.get(endInfo.city).cname);

		}

		// At the end the swap guard is released and page 1 is fetched for the new direction into a
		// cleared list.
		if (interpolatedTime >= 1.0) {
			isChange = false;
			company_market_top_layout.clearAnimation();
			mCurrentPage = 1;
			truckMarketInfos.clear();
			doTask(1);
			Log.e("---------", interpolatedTime + "");
		}
	}
}
