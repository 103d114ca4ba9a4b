/*
 * A support-library Fragment subclass that adds no fields or behavior of its own.
 */
package com.zenritec.rave.ife.fragments;

public class BaseFragment extends android.support.v4.app.Fragment {
}
