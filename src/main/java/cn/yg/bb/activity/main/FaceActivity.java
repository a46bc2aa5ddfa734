/*
 * Activity with no members of its own; everything comes from BaseActivity.
 */
package cn.yg.bb.activity.main;

import cn.yg.bb.base.BaseActivity;

public class FaceActivity extends BaseActivity {
}
