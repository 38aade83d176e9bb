/*
 * Two-button dialog built from the customer_dialog layout. Each button notifies the registered
 * CustomerListener, if there is one, and then dismisses the dialog. Touching outside does not
 * close it, but the back key does.
 */
package net.norvanor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import net.norvanor.R;
import net.norvanor.listener.CustomerListener;

public class CustomerDialog extends Dialog implements View.OnClickListener {
	private Button btnCannel;
	private Button btnCustomer;
	private CustomerListener customerListener;
	public CustomerDialog(Context context) {
		this(context, R.style.loadingDialog);
		
	}

	public CustomerDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.customer_dialog);
		btnCannel=(Button) findViewById(R.id.btnCannel);
		btnCustomer=(Button) findViewById(R.id.btnCustomer);
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		
		btnCustomer.setOnClickListener(this);
		btnCannel.setOnClickListener(this);
	}

	public void setCustomerListener(CustomerListener customerListener) {
		this.customerListener = customerListener;
	}

	@Override
	public void onClick(View view) {
		// The listener runs before dismiss(), while the dialog is still showing. With no listener
		// set, both buttons only close the dialog.
		switch (view.getId()) {
		case R.id.btnCustomer:
			if(customerListener!=null){
				customerListener.Customer();
			}
			dismiss();
			break;
		case R.id.btnCannel:
			if(customerListener!=null){
				customerListener.Cannel();
			}
			dismiss();
			break;
		}
	}
}
