/*
 * Empty AppCompatActivity subclass that adds no fields or behaviour of its own.
 */
package com.nortaro.koalapass.base;

import android.support.v7.app.AppCompatActivity;

public class BaseNewActivity extends AppCompatActivity {
}
