/*
 * Shows a settings screen for class features and saves each change as soon as it is made. Most
 * options are read from CommonPrefs into fields when the activity is constructed. initial() then
 * sets each radio group or switch from its field and attaches a listener that updates the field
 * and writes the value back to CommonPrefs. Course lock mode and evaluation difficulty are instead
 * loaded through MineSettingsViewModel.getSettings(). Their LiveData observers set the checked
 * button and pass later choices to the view model's alter methods. The VAD choice and the re-init
 * row also call into SingEngineManager.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.config.CommonPrefs
import com.ixvimex.commonsdk.base.dialog.CommonParentCheckDialog
import com.ixvimex.commonsdk.base.sound.SingEngineManager
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.MineStdSettings
import com.ixvimex.modulel_mine.presenter.MineSettingsViewModel

@Route(path = "/mine/setting/classfuncsettings")
class ClassFuncSettingsActivity : BaseCompatActivity() {

    /**
     * Each of these fields is read from CommonPrefs once, when the activity is constructed. From
     * then on only the listeners in initial() change it, always together with the matching pref
     * write.
     */
    private var isNewWJDDType: Boolean = CommonPrefs.getInstance().isNewWJDDType()

    private var isParentCheck = CommonPrefs.getInstance().isParentCheck()

    private var isClassEvaluateEnable: Boolean = CommonPrefs.getInstance().isClassEvaluateEnable()

    private var isAudioRecordingStereo: Boolean = CommonPrefs.getInstance().isAudioRecordingStereo()

    private var isVadEnable: Boolean = CommonPrefs.getInstance().isVadEnable()

    /**
     * Stored as a code rather than degrees: 0 to 3 select the 0/90/180/270 buttons and -1 selects
     * auto (see the when in initial()).
     */
    private var cameraRotation = CommonPrefs.getInstance().getCameraRotation()

    private var isOpenClassCamera: Boolean = CommonPrefs.getInstance().isOpenClassCamera()

    private var isOpenClassInteraction: Boolean = CommonPrefs.getInstance().isOpenClassInteraction()

    /**
     * Created on first use in initSettings() and scoped to this activity through
     * ViewModelProvider.
     */
    private val viewModel: MineSettingsViewModel by lazy {
        ViewModelProvider(this).get(MineSettingsViewModel::class.java)
    }

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_class_func_settings
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, getString(R.string.mine_class_func_settings_title), "")
    }

    /**
     * Every local control has its checked state set before its listener is attached. Restoring the
     * stored value therefore does not trigger a write back to CommonPrefs.
     */
    override fun initial() {
        if (isNewWJDDType) {
            findViewById<RadioButton>(R.id.rb_new_type_class_func_settings_activity).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rb_old_type_class_func_settings_activity).isChecked = true
        }
        findViewById<RadioGroup>(R.id.rg_wjdd_type_class_func_settings_activity).setOnCheckedChangeListener(
            object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    // Any checked id other than the new-type button, such as the old-type button,
                    // stores false.
                    isNewWJDDType = checkedId == R.id.rb_new_type_class_func_settings_activity
                    CommonPrefs.getInstance().setNewWJDDType(isNewWJDDType)
                }
            })
        if (isAudioRecordingStereo) {
            findViewById<RadioButton>(R.id.rb_stereo_class_func_settings_activity).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rb_mono_class_func_settings_activity).isChecked = true
        }
        findViewById<RadioGroup>(R.id.rg_audio_recording_type_class_func_settings_activity).setOnCheckedChangeListener(
            object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    isAudioRecordingStereo = checkedId == R.id.rb_stereo_class_func_settings_activity
                    CommonPrefs.getInstance().setAudioRecordingStereo(isAudioRecordingStereo)
                }
            })
        if (isVadEnable) {
            findViewById<RadioButton>(R.id.rb_open_vad_func_settings_activity).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rb_close_vad_func_settings_activity).isChecked = true
        }
        findViewById<RadioGroup>(R.id.rg_vad_enable_func_settings_activity).setOnCheckedChangeListener(
            object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    isVadEnable = checkedId == R.id.rb_open_vad_func_settings_activity
                    CommonPrefs.getInstance().setVadEnable(isVadEnable)
                    // The new VAD value is written to CommonPrefs before
                    // SingEngineManager.setVadFunc() is called.
                    SingEngineManager.get().setVadFunc()
                }
            })
        findViewById<SwitchCompat>(R.id.switch_class_evaluate_func_settings_activity).isChecked =
            isClassEvaluateEnable
        findViewById<SwitchCompat>(R.id.switch_class_evaluate_func_settings_activity).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                isClassEvaluateEnable = p1
                CommonPrefs.getInstance().setClassEvaluateEnable(isClassEvaluateEnable)
            }
        })
        // Example: a stored 2 checks the 180 button and -1 checks auto. Any other stored value,
        // such as 5, matches no branch and leaves the group with nothing checked.
        when (cameraRotation) {
            0 -> findViewById<RadioButton>(R.id.rb_camera_rotation_0_class_func_settings_activity).isChecked = true
            1 -> findViewById<RadioButton>(R.id.rb_camera_rotation_90_class_func_settings_activity).isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_camera_rotation_180_class_func_settings_activity).isChecked = true
            3 -> findViewById<RadioButton>(R.id.rb_camera_rotation_270_class_func_settings_activity).isChecked = true
            -1 -> findViewById<RadioButton>(R.id.rb_camera_rotation_auto_class_func_settings_activity).isChecked = true
        }
        findViewById<RadioGroup>(R.id.rg_camera_rotation_class_func_settings_activity).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                // The rotation value is stored as a string tag on each radio button
                val rotation = (findViewById<RadioButton>(p1)?.tag as? String)?.toIntOrNull()
                 // rotation is null when the button has no tag, a tag that is not a String, or
                 // text that is not an integer. In that case an error toast is shown and neither
                 // the field nor the pref changes.
                 if (rotation != null) {
                     cameraRotation = rotation
                     CommonPrefs.getInstance().setCameraRotation(cameraRotation)
                 } else {
                     ToastUtils.show("设置摄像头角度失败")
                 }
            }
        })
        findViewById<SwitchCompat>(R.id.switch_parent_check_class_func_settings_activity).isChecked = isParentCheck
        // The click has already toggled the switch when this runs. Unchecked here means the user
        // tried to turn parent check off. Turning it on needs no dialog and is saved by the
        // checked-change listener below.
        findViewById<SwitchCompat>(R.id.switch_parent_check_class_func_settings_activity).setOnClickListener {
            // Turning parent check off requires passing the parent check dialog first
            if (!findViewById<SwitchCompat>(R.id.switch_parent_check_class_func_settings_activity).isChecked) {
                // Forcing the switch back on fires the checked-change listener, so true is stored
                // again until the dialog callback runs.
                findViewById<SwitchCompat>(R.id.switch_parent_check_class_func_settings_activity).isChecked = true
                CommonParentCheckDialog(this) {
                    // This runs only from the dialog's callback, and it is the only path that sets
                    // the switch to off.
                    findViewById<SwitchCompat>(R.id.switch_parent_check_class_func_settings_activity).isChecked = false
                }.show()
            }
        }
        // This listener saves every state change, including the revert made by the click handler
        // and the one made by the dialog callback.
        findViewById<SwitchCompat>(R.id.switch_parent_check_class_func_settings_activity).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                isParentCheck = p1
                CommonPrefs.getInstance().setParentCheck(isParentCheck)
            }
        })
        findViewById<SwitchCompat>(R.id.switch_open_camera_class_func_settings_activity).isChecked = isOpenClassCamera
        findViewById<SwitchCompat>(R.id.switch_open_interaction_class_func_settings_activity).isChecked = isOpenClassInteraction
        findViewById<SwitchCompat>(R.id.switch_open_camera_class_func_settings_activity).setOnCheckedChangeListener { _, isChecked ->
            isOpenClassCamera = isChecked
            CommonPrefs.getInstance().setOpenClassCamera(isOpenClassCamera)
        }
        findViewById<SwitchCompat>(R.id.switch_open_interaction_class_func_settings_activity).setOnCheckedChangeListener { _, isChecked ->
            isOpenClassInteraction = isChecked
            CommonPrefs.getInstance().setOpenClassInteraction(isOpenClassInteraction)
        }
        // The engine is released and then initialised again with this activity as the context.
        findViewById<LinearLayoutCompat>(R.id.ll_reinit_evaluation_class_func_settings_activity).setOnClickListener {
            SingEngineManager.get().release()
            SingEngineManager.get().init(this)
        }
        // The server-backed settings are loaded last, after all local controls are wired up.
        initSettings()
    }

    private fun initSettings() {
        viewModel.getSettings()
        // Each emission repeats the detach, set and reattach sequence. A later emission therefore
        // updates the buttons without calling alterCourseLockMode.
        viewModel.lockedStatus.observe(this, { lockedStatus ->
            // Detach the listener so the programmatic check is not sent back to the server
            findViewById<RadioGroup>(R.id.rg_lock_mode_func_settings_activity).setOnCheckedChangeListener(null)
            // Any status other than CHALLENGE, including null, is shown as free mode.
            if (lockedStatus == MineStdSettings.CourseLockedStatus.CHALLENGE) {
                findViewById<RadioButton>(R.id.rb_lock_mode_challenge_func_settings_activity).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rb_lock_mode_free_func_settings_activity).isChecked = true
            }
            findViewById<RadioGroup>(R.id.rg_lock_mode_func_settings_activity).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                    // A checked id matching neither button sends nothing to the view model.
                    if (p1 == R.id.rb_lock_mode_challenge_func_settings_activity) {
                        viewModel.alterCourseLockMode(MineStdSettings.CourseLockedStatus.CHALLENGE)
                    } else if (p1 == R.id.rb_lock_mode_free_func_settings_activity) {
                        viewModel.alterCourseLockMode(MineStdSettings.CourseLockedStatus.FREE)
                    }
                }
            })
        })
        // Same detach, set and reattach sequence as the lock-mode observer, so restoring the value
        // does not call alterEvaDifficulty.
        viewModel.evaDegree.observe(this, { evaDegree ->
            findViewById<RadioGroup>(R.id.rg_evaluate_difficulty_level_func_settings_activity).setOnCheckedChangeListener(null)
            // Any value other than NORMAL, including null, checks the easy button.
            if (evaDegree == MineStdSettings.EvaluationDifficulty.NORMAL) {
                findViewById<RadioButton>(R.id.rb_evaluate_difficulty_normal_func_settings_activity).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.rb_evaluate_difficulty_easy_func_settings_activity).isChecked = true
            }
            findViewById<RadioGroup>(R.id.rg_evaluate_difficulty_level_func_settings_activity).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
                    // Only the normal and easy button ids send a change. Any other id is ignored.
                    if (p1 == R.id.rb_evaluate_difficulty_normal_func_settings_activity) {
                        viewModel.alterEvaDifficulty(MineStdSettings.EvaluationDifficulty.NORMAL)
                    } else if (p1 == R.id.rb_evaluate_difficulty_easy_func_settings_activity) {
                        viewModel.alterEvaDifficulty(MineStdSettings.EvaluationDifficulty.EASY)
                    }
                }
            })
        })
    }
}
