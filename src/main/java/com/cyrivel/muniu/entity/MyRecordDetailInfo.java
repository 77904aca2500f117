/*
 * Flattens monthly record groups into one list of rows for display. Only the first row of each
 * month carries that month's date label and total.
 */
package com.cyrivel.muniu.entity;

import java.util.LinkedList;
import java.util.List;

public class MyRecordDetailInfo {

	public String date;

	public String total;

	public RecordDetailInfo info;

	public MyRecordDetailInfo(RecordDetailInfo info, String date, String total) {

		this.info = info;

		this.date = date;

		this.total = total;

	}

	// 传入RecordInfo集合，将其转换为MyRecordDetailInfo集合，转换后可以放入ListView显示（每月只有第一项带日期和合计）

	public static List<MyRecordDetailInfo> convert(List<RecordInfo> recordList) {

		// Null or empty input returns null rather than an empty list.
		if (recordList == null || recordList.size() < 1) {

			return null;

		}

		List<MyRecordDetailInfo> detailList = new LinkedList<MyRecordDetailInfo>();

		for (RecordInfo info : recordList) {

			// This is reset for each month, so the first detail row of every month gets the header
			// values. For example, months with 3 and 2 details give 5 rows, and only rows 1 and 4
			// carry a date and total.
			boolean firstFlag = true;

			String date = info.year + "年" + info.month + "月";

			String total = info.total;

			// A month whose list is null adds no rows, so its date and total never appear.
			if (info.list == null) {

				continue;

			}

			for (RecordDetailInfo detailInfo : info.list) {

				MyRecordDetailInfo myDetailInfo;

				if (firstFlag == false) {

					myDetailInfo = new MyRecordDetailInfo(detailInfo, null, null);

				} else {

					myDetailInfo = new MyRecordDetailInfo(detailInfo, date, total);

				}

				detailList.add(myDetailInfo);

				firstFlag = false;

			}

		}

		return detailList;

	}

}
