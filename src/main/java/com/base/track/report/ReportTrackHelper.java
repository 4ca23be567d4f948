/*
 * Chooses how many stored, not yet uploaded events one batch upload may take, from the stored
 * count, the network type and the config's batch size and factor.
 */
package com.base.track.report;

import android.content.Context;

import com.base.track.config.TrackConfig;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.utils.NetworkUtils;

public class ReportTrackHelper {

    public static int calculateSendCount(Context context, TrackConfig trackConfig) {
        int count = DbDataHelper.getInstance().queryUnUploadCount(context);
        // Returning here skips the fallback of 10 below, so a missing setting yields zero.
        if (trackConfig.getBatch_count() == null || trackConfig.getLocal_factor() == null) {
            return 0;
        }

        int sendCount = 0;

        // Example on WIFI with batch_count 20 and local_factor 5: 50 pending gives 20, 200 gives
        // 100, 400 gives 200, 600 gives 300; any result of 1000 or more is capped at 1000.
        if (NetworkUtils.networkType(context).equals("WIFI")) {

            if (count <= 100) {
                sendCount = Integer.parseInt(trackConfig.getBatch_count());
            }

            if (count > 100 && count <= 300) {
                int batch_count_f = Integer.parseInt(trackConfig.getBatch_count());
                sendCount = Integer.parseInt(trackConfig.getLocal_factor()) * batch_count_f;
            }

            if (count > 300 && count <= 500) {
                sendCount = Integer.parseInt(trackConfig.getBatch_count()) * Integer.parseInt(trackConfig.getLocal_factor()) * 2;
            }

            if (count > 500) {
                sendCount = Integer.parseInt(trackConfig.getBatch_count()) * Integer.parseInt(trackConfig.getLocal_factor()) * 3;
            }
            if (sendCount >= Integer.parseInt("1000")) {
                sendCount = Integer.parseInt("1000");
            }
        } else {
            // Off WIFI the plain batch size is used, whatever the backlog.
            sendCount = Integer.parseInt(trackConfig.getBatch_count());
        }

        // A zero batch size or factor falls back to 10 here.
        if (sendCount == 0) {
            sendCount = Integer.parseInt("10");
        }

        return sendCount;
    }

}
