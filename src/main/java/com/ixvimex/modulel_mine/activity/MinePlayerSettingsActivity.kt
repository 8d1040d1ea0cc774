/*
 * Settings screen for the player's decode type, render type and screen scale. initial() checks
 * radio buttons from the stored prefs, falling back to the player's current values when a stored
 * value is below zero. The group listeners only record choices in fields. Nothing is written until
 * onDestroy calls saveSettings, which stores the choices in CommonPrefs and applies them to the
 * player.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.LinearLayoutCompat

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.config.CommonPrefs
import com.ixvimex.commonsdk.base.config.PlayerGlobalSettingsUtil
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.modulel_mine.R
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

@Route(path = "/mine/setting/playersettings")
class MinePlayerSettingsActivity : BaseCompatActivity() {
    /**
     * -1 means the group has not been changed since the screen opened; the listeners set 0 or 1
     * for decode, and 0, 1 or 2 for render.
     */
    private var mDecodeType: Int = -1
    private var mRenderType: Int = -1
    /**
     * Placeholder until initial() copies the stored screen type into both fields; saveSettings
     * compares them to detect a change.
     */
    private var mOldScreenType: Int = -4
    private var mNewScreenType: Int = -4

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_player_settings
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, getString(R.string.mine_player_settings_title), "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saving happens only here, so the choices take effect when the screen is destroyed, not
        // when a button is tapped.
        saveSettings()
    }

    /**
     * Applies the decode and render values to the global player settings after they have been
     * written to prefs.
     */
    private fun setPlayerSettingsConfig() {
        PlayerGlobalSettingsUtil.setDecodeType(mDecodeType)
        PlayerGlobalSettingsUtil.setRenderType(mRenderType)
    }

    private fun saveSettings() {
        // If either group was changed, both values are saved; the untouched one is read back from
        // its radio group. Example: the user picks texture only, so mRenderType is 0. mDecodeType
        // is -1, so it becomes 0 if software is checked and 1 otherwise.
        if (mDecodeType >= 0 || mRenderType >= 0) {
            if (mDecodeType < 0) {
                mDecodeType = if (findViewById<RadioGroup>(R.id.rg_decode_type_player_settings_activity).checkedRadioButtonId == R.id.rb_software_decode_player_settings_activity) 0 else 1
            }
            if (mRenderType < 0) {
                // Uses the same mapping as the render listener: texture 0, GL surface 2, and
                // surface or no selection 1.
                mRenderType = when (findViewById<RadioGroup>(R.id.rg_render_type_player_settings_activity).checkedRadioButtonId) {
                    R.id.rb_texture_type_player_settings_activity -> 0
                    R.id.rb_glsurface_type_player_settings_activity -> 2
                    else -> 1
                }
            }
            CommonPrefs.getInstance().decodeType = mDecodeType
            CommonPrefs.getInstance().renderType = mRenderType
            setPlayerSettingsConfig()
        }
        // Toggling away from the screen type and back to the starting value saves nothing, because
        // new equals old again.
        if (mNewScreenType != mOldScreenType) {
            CommonPrefs.getInstance().screenType = mNewScreenType
            GSYVideoType.setShowType(mNewScreenType)
        }
    }

    override fun initial() {
        // Unlike the radio choices, the cache is cleared at once on tap.
        findViewById<LinearLayoutCompat>(R.id.ll_clear_cache_player_settings_activity).setOnClickListener {
            PlayerGlobalSettingsUtil.clearCache(this)
            ToastUtils.show("缓存已清除")
        }

        // Stored values 0, 1 and 2 select a button; any other value leaves the render group
        // unchecked.
        var renderType = CommonPrefs.getInstance().renderType
        if (renderType < 0) {
            renderType = GSYVideoType.getRenderType()
        }
        when (renderType) {
            1 -> findViewById<RadioButton>(R.id.rb_surface_type_player_settings_activity).isChecked = true
            0 -> findViewById<RadioButton>(R.id.rb_texture_type_player_settings_activity).isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_glsurface_type_player_settings_activity).isChecked = true
        }

        var decodeType = CommonPrefs.getInstance().decodeType
        if (decodeType < 0) {
            // The player's media-codec flag being on maps to hardware decoding (1); off maps to
            // software (0).
            decodeType = if (GSYVideoType.isMediaCodec()) 1 else 0
        }
        when (decodeType) {
            0 -> findViewById<RadioButton>(R.id.rb_software_decode_player_settings_activity).isChecked = true
            1 -> findViewById<RadioButton>(R.id.rb_hardware_decode_player_settings_activity).isChecked = true
        }

        // The listeners are attached after the initial isChecked calls, so those programmatic
        // checks don't set the fields and they stay -1 until the user acts.
        findViewById<RadioGroup>(R.id.rg_decode_type_player_settings_activity).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_hardware_decode_player_settings_activity) {
                mDecodeType = 1
            } else if (checkedId == R.id.rb_software_decode_player_settings_activity) {
                mDecodeType = 0
            }
        }

        findViewById<RadioGroup>(R.id.rg_render_type_player_settings_activity).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_surface_type_player_settings_activity) {
                mRenderType = 1
            } else if (checkedId == R.id.rb_texture_type_player_settings_activity) {
                mRenderType = 0
            } else if (checkedId == R.id.rb_glsurface_type_player_settings_activity) {
                mRenderType = 2
            }
        }

        val screenType = CommonPrefs.getInstance().screenType
        // Both fields start equal, so saveSettings writes the screen type only after a real
        // change.
        mOldScreenType = screenType; mNewScreenType = screenType
        // Only -4 and 0 have buttons; any other stored value leaves the group unchecked.
        when (screenType) {
            -4 -> findViewById<RadioButton>(R.id.rb_full_screen_player_settings_activity).isChecked = true
            0 -> findViewById<RadioButton>(R.id.rb_default_scale_player_settings_activity).isChecked = true
        }

        findViewById<RadioGroup>(R.id.rg_screen_type_player_settings_activity).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_full_screen_player_settings_activity) {
                mNewScreenType = -4
            } else if (checkedId == R.id.rb_default_scale_player_settings_activity) {
                mNewScreenType = 0
            }
        }
    }
}
