/*
 * Base for tracking components: subclasses must implement dispose, while the role hooks and
 * eventTracking default to no-ops for subclasses to override.
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.Context;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;

import java.util.Map;

public abstract class RSAbsTrack {

  public abstract void dispose();

  public void roleCreate(RoleInfo role) {

  }

  public void roleEnterGame(RoleInfo role) {

  }

  public void roleUpgrade(RoleInfo role) {

  }

  public void eventTracking(Context context, String eventName,
      @Nullable Map<String, Object> eventProperties) {

  }
}
