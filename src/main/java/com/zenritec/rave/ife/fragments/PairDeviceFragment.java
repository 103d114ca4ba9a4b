/*
 * Pairs or unpairs the device; newInstance fixes the mode, and onCreateView inflates one of two
 * layouts. In pair mode, a click or the keyboard's Done action runs submitPairCode, which queues a
 * PairRequest carrying the typed code. In unpair mode, the layout shows the session's seat code,
 * and a click queues a PairRequest without a code. While a request runs, progressLayout is
 * visible, and the four listener classes hide it when the answer arrives. Every request carries
 * TAG, so starting a new one or destroying the view cancels the pending ones.
 */
package com.zenritec.rave.ife.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.request.PairRequest;
import com.zenritec.wamos.ife.R;

/**
 * Fragment is responsible for pairing / unpairing device.<br>
 * A flag given on creation determines if the fragment is pair or unpair fragment.
 */
public class PairDeviceFragment extends CategoryFragment implements View.OnClickListener, TextView.OnEditorActionListener
{
	/**
	 * Shared tag of all requests queued here, so cancelRequests(TAG) drops only this fragment's
	 * requests.
	 */
	private static final String TAG = PairDeviceFragment.class.getSimpleName();

	/**
	 * Holds the mode, not a state: true means this fragment pairs with a typed code, false means
	 * it unpairs. Set through newInstance, which keeps it in the arguments for a recreated fragment.
	 */
	private boolean pairing;
	private Button pairButton;
	/**
	 * Package-visible so the pair and unpair listeners can hide it when a response or error
	 * arrives.
	 */
	FrameLayout progressLayout;
	private EditText codeInput;
	private InputMethodManager inputMethodManager;

	/**
	 * The argument key "paired" carries the mode: true builds the pair screen, false builds the
	 * unpair screen.
	 */
	public static PairDeviceFragment newInstance(boolean isPairing)
	{
		PairDeviceFragment fragment = new PairDeviceFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("paired", isPairing);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() is read without a null check, so the fragment must be created through
		// newInstance.
		this.pairing = getArguments().getBoolean("paired");
		// Needs getActivity() to be non-null at this point; submitPairCode uses it to hide the
		// keyboard.
		this.inputMethodManager = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// In unpair mode codeInput stays null; onResume() checks it before use.
		View layout = inflater.inflate(this.pairing ? R.layout.rw_fragment_pair_device : R.layout.rw_fragment_unpair_device, container, false);

		if(this.pairing)
		{
			// pairing a device

			// assign the UI resources
			this.pairButton = (Button)layout.findViewById(R.id.rw_device_pair_button);
			this.codeInput = (EditText)layout.findViewById(R.id.rw_device_pair_code);

			// Makes the keyboard offer Done, which onEditorAction turns into a submit.
			this.codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			this.progressLayout = (FrameLayout)layout.findViewById(R.id.rw_device_pair_progress);
		}
		else
		{
			// unpair device

			// assign the UI resources
			this.pairButton = (Button)layout.findViewById(R.id.rw_device_unpair_button);
			TextView seatNumberTv = (TextView)layout.findViewById(R.id.rw_device_unpair_seat_nr);
			TextView imageSeatNumberTv = (TextView)layout.findViewById(R.id.rw_device_unpair_seat_nr_in_picture);

			// The layout text serves as a format pattern: a pattern "Seat %s" with pairingCode
			// "12A" becomes "Seat 12A".
			String seatNumberString = String.format(String.valueOf(seatNumberTv.getText()), AppSession.getInstance().pairingCode);
			seatNumberTv.setText(seatNumberString);
			imageSeatNumberTv.setText(AppSession.getInstance().pairingCode);

			this.progressLayout = (FrameLayout)layout.findViewById(R.id.rw_device_unpair_progress);
		}

		return layout;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The click listener is attached only while resumed, and onPause removes it.
		this.pairButton.setOnClickListener(this);
		if(this.codeInput != null)
		{
			this.codeInput.setOnEditorActionListener(this);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		this.pairButton.setOnClickListener(null);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Drops pending pair or unpair requests so their listeners do not touch progressLayout
		// after the view is gone.
		AppSession.getInstance().cancelRequests(TAG);
	}

	@Override
	public void onClick(View v)
	{
		// One click handler serves both layouts' buttons; the mode picks the request.
		if(this.pairing)
		{
			submitPairCode();
		}
		else
		{
			this.unpairDevice();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Any other editor action returns false, so the text field handles it as usual.
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			this.submitPairCode();
			return true;
		}
		return false;
	}

	private void submitPairCode()
	{
		// Cancelling first means only the latest submitted code can update the screen.
		AppSession.getInstance().cancelRequests(TAG);

		// dismiss keyboard
		this.inputMethodManager.hideSoftInputFromWindow(this.codeInput.getWindowToken(), 0);
		this.codeInput.clearFocus();

		// check input, if empty we issue no request
		String pairingCode = this.codeInput.getText().toString();
		// With an empty code the keyboard is still hidden, but no progress is shown and nothing is
		// queued.
		if(!TextUtils.isEmpty(pairingCode))
		{
			this.progressLayout.setVisibility(View.VISIBLE);
			// The constructor that takes a code sends a pair request; the unpair path uses the one
			// without a code.
			PairRequest request = new PairRequest(UrlConfig.getDevicePairUrl(), pairingCode, new PairSuccessListener(this), new PairErrorListener(this));
			request.setTag(TAG);
			AppSession.getInstance().requestQueue.add(request);
		}
	}

	private void unpairDevice()
	{
		AppSession.getInstance().cancelRequests(TAG);
		this.progressLayout.setVisibility(View.VISIBLE);
		PairRequest request = new PairRequest(UrlConfig.getDevicePairUrl(), new UnpairSuccessListener(this), new UnpairErrorListener(this));
		request.setTag(TAG);
		AppSession.getInstance().requestQueue.add(request);
	}
}
