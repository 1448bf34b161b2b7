/*
 * Confirmation dialog with two lines of text and two buttons, each labelled from strings given to
 * the constructor. The views are looked up in onCreate, which runs on the first show, so the
 * public view fields are null until then. Callers attach button listeners after showing the
 * dialog.
 */
package com.torveto.pls.ThirdPart;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torveto.pls.R;

public class SMGSelectDialog extends AlertDialog {
	public Context mContext;
	public Button btn1;
	public Button btn2;
	public TextView ontTxt;
	public TextView twoTxt;
	public TextView RMB;
	private String onetitle;
	private String twotitle;
	private String canceltext;
	private String suretext;
	

	/**
	 * Only stores the texts; they are applied in onCreate.
	 */
	public SMGSelectDialog(Context context, String onetitle, String twotitle, String canceltext, String suretext) {
		super(context);
		this.mContext = context;
		this.onetitle = onetitle;
		this.twotitle = twotitle;
		this.canceltext = canceltext;
		this.suretext = suretext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.smg_pro_dialog_layout);
		// AlertDialog may set this flag on its window; clearing it lets the soft keyboard serve
		// input fields in the custom layout.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Back presses do not close it, so code such as the button handlers must dismiss it.
		this.setCancelable(false);

		ontTxt = (TextView) this.findViewById(R.id.smg_dialog_oneline);
		twoTxt = (TextView) this.findViewById(R.id.smg_dialog_twoline);
		btn1 = (Button) findViewById(R.id.smg_dialog_btn_cancel);
		btn2 = (Button) findViewById(R.id.smg_dialog_btn_sure);
		RMB = (TextView) findViewById(R.id.smg_dialog_rmb);
		ontTxt.setText(onetitle);
		twoTxt.setText(twotitle);
		btn1.setText(canceltext);
		btn2.setText(suretext);
	}

}
