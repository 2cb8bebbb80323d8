// Stand-in for the Facebook SDK's LoginManager: login starts the stand-in FacebookActivity for a
// result under the Login request code. Its result, handed to the CallbackManager, sets the current
// token, calls onSuccess, and then sets the current profile (as the real profile fetch arrives
// after the login), which notifies the ProfileTrackers. A cancelled result calls onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        AccessToken token = data == null ? null
                                : (AccessToken) data.getSerializableExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else if (resultCode == Activity.RESULT_OK && token != null) {
                            AccessToken.setCurrentAccessToken(token);
                            callback.onSuccess(new LoginResult(token));
                            Profile.setCurrentProfile((Profile) data.getSerializableExtra(FacebookActivity.EXTRA_PROFILE));
                        } else {
                            callback.onError(new FacebookException("Unexpected login result: " + resultCode));
                        }
                        return true;
                    }
                });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }
}
