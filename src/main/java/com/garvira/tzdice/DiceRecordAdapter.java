/*
 * Keeps a capped in-memory list of dice records and renders each one as a row with a profile
 * picture, a header, content and a result. addRecord appends at the end and drops the oldest
 * record once the cap is reached; both clearing and adding notify the list view to redraw. Rows
 * are all reported as disabled, so the list only displays them.
 */
package com.garvira.tzdice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvira.tzdice.model.DiceRecord;

import java.util.ArrayList;

public class DiceRecordAdapter extends BaseAdapter 
{
	private Context context;
	
	private ArrayList<DiceRecord> recordList = new ArrayList<DiceRecord>();
	private int recordMax;
	
	public DiceRecordAdapter(Context context)
	{
		this.context = context;
		// The cap starts at RECORD_ITEM_MAXIMUM (20). setRecordMaximum does not trim the list
		// straight away, and addRecord removes at most one record per call.
		this.recordMax = Constants.RECORD_ITEM_MAXIMUM;
	}
	
	@Override
	public int getCount()
	{
		return recordList.size();
	}

	@Override
	public DiceRecord getItem(int position)
	{
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DiceRecord currentRecord = recordList.get(position);
		View recordContainer = LayoutInflater.from(context).inflate(R.layout.record_widget_01, null);
		
		ImageView userProficePicIView = (ImageView) recordContainer.findViewById(R.id.record_user_profile_pic);
		// The picture view carries the record's id as a Long tag.
		userProficePicIView.setTag(Long.valueOf(currentRecord.getId()));
		userProficePicIView.setImageResource(currentRecord.getUserProfileId());
		
		TextView recordHeaderTV = (TextView) recordContainer.findViewById(R.id.record_header);
		recordHeaderTV.setTextSize(Setting.getTextSize(context));
		// The header joins the username with the localized word for the record type.
		recordHeaderTV.setText(currentRecord.getUsername()+" "+context.getResources().getString(currentRecord.getType().getStringId()));
		
		TextView recordContentTV = (TextView) recordContainer.findViewById(R.id.record_content);
		recordContentTV.setTextSize(Setting.getTextSize(context));
		recordContentTV.setText(currentRecord.getContent());
		
		TextView recoredResultTV = (TextView) recordContainer.findViewById(R.id.record_result_view);
		recoredResultTV.setText(currentRecord.getResult());
		
		return recordContainer;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Together with isEnabled, this marks every row as not selectable or clickable.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}
	
	public void refresh()
	{ notifyDataSetChanged(); }
	
	public void setRecordMaximum(int max)
	{ recordMax = max; }
	
	public int getRecordMaximum()
	{ return recordMax; }
	
	public void clearRecords()
	{
		recordList.clear();
		notifyDataSetChanged();
	}
	
	public void addRecord(DiceRecord record)
	{
		// With a full list of 20 at the default cap, index 0 (the oldest) is removed before the
		// append, so the size stays at 20.
		if (recordList.size() >= recordMax)
		{ recordList.remove(0); }
		recordList.add(record);
		notifyDataSetChanged();
	}
}
