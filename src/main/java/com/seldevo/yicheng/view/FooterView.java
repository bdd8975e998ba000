/*
 * Footer row for a list that loads more items. It inflates the pull_to_refresh_footer layout into
 * itself and keeps one FooterLoadStatus value. Callers set that value with changedFootLoadStatus
 * or setStatus, ask isCanBeLoadMore before starting a load, then call notifyDataChanged so the
 * label and spinner match. Setting the status alone changes nothing on screen.
 */
package com.seldevo.yicheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.yicheng.R;

/**
 *
 * updateListView中底部LoadUI
 */
public class FooterView extends LinearLayout implements View.OnClickListener
{
	private Context context;
	/**
	 * Starts as canLoadding, so a new footer reports that a load may begin.
	 */
	private FooterLoadStatus status = FooterLoadStatus.canLoadding;
	private ProgressBar mProgressBar;
	private TextView mFooterLabel;

	public FooterView(Context context)
	{
		super(context);
		initializeView(context);
	}

	public FooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initializeView(context);
	}

	public FooterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initializeView(context);
	}

	private void initializeView(Context context)
	{
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer,this);
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mFooterLabel = (TextView) findViewById(R.id.mFooterLabel);
		// The whole footer is clickable, but onClick only acts while the status is loadERROR.
		this.setOnClickListener(this);
	}

	public void changedFootLoadStatus(FooterLoadStatus status)
	{
		this.status = status;
	}

	public boolean isCanBeLoadMore()
	{
		// Only canLoadding gives true, so a load in progress, a failed load or an exhausted list
		// all block a new load.
		switch (status)
		{
			case canLoadding:
				return true;
			case loadding:
				return false;
			case noMoreData:
				return false;
			case loadERROR:
				return false;
		}
		return false;
	}

	public void notifyDataChanged()
	{
		// Each call also makes the footer visible. canLoadding and loadding show the same text and
		// spinner.
		this.setVisibility(View.VISIBLE);
		switch (status)
		{
			case canLoadding:
				mFooterLabel.setText("正在加载");
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case loadding:
				mFooterLabel.setText("正在加载");
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case noMoreData:
				mProgressBar.setVisibility(View.GONE);
				mFooterLabel.setText("没有更多数据!");
				break;
			case loadERROR:
				mFooterLabel.setText("点击重试");
				mProgressBar.setVisibility(View.GONE);
				break;
		}
	}

	public void setFooterLabelText(String label)
	{
		mFooterLabel.setText(label);
	}

	public FooterLoadStatus getStatus()
	{
		return status;
	}

	public void setStatus(FooterLoadStatus status)
	{
		this.status = status;
	}

	@Override
	public void onClick(View v)
	{
		switch (status)
		{
			case canLoadding:
				break;
			case loadding:
				break;
			case noMoreData:
				break;
			case loadERROR:
				// Only shows a short toast. No reload starts here, and the status stays loadERROR
				// until a caller changes it.
				Toast.makeText(context, "重试加载...", Toast.LENGTH_SHORT).show();
				break;
		}
	}

}
