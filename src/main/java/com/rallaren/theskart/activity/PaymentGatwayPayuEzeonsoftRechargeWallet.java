package com.rallaren.theskart.activity;

import android.content.Intent;

import com.rallaren.utils.ConstantVariable;

/**
 * Online recharge of the shop wallet (FragmentWallet, extras FIRST_NAME, PHONE_NUMBER,
 * EMAIL_ADDRESS, RECHARGE_AMT): the payment screen of an order, asking the PayU hash service for a
 * wallet transaction. No payment is ever made here, so the wallet is left as it was.
 */
public class PaymentGatwayPayuEzeonsoftRechargeWallet extends PaymentGatwayPayuTestEzeonsoft {

	{
		txnprefix = "WALLET";
		title = "Recharge Wallet";
		backlabel = "Back to Wallet";
		hashurl = ConstantVariable.HASHGENERATE_LIVE_URL;
		productinfo = "Wallet Recharge";
		failedtext = "Payment failed. Your wallet has not been recharged.";
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/** FragmentWallet finished itself when it opened this screen, so it is started again. */
	@Override
	void leave() {
		Intent i = new Intent(PaymentGatwayPayuEzeonsoftRechargeWallet.this, FragmentWallet.class);
		startActivity(i);
		finish();
	}
}
