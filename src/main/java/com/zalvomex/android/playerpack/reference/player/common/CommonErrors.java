/*
 * Turns numeric error codes from the player into readable messages taken from the app's resources.
 * Each of the three static methods compares the code against integer resources in a fixed order
 * and returns the matching string resource. Because of this, both the numeric values and the
 * message text live in resource files. Nothing is cached or shared between calls, and every check
 * reads the Resources object again. Input that matches no resource falls back to a fixed value:
 * "Unknown error" for the two int lookups, and the caller's own string for the text lookup.
 */
package com.zalvomex.android.playerpack.reference.player.common;

import android.content.res.Resources;

import com.zenritec.wamos.ife.R;

/**
 * Holds only static lookups with no instance state, so the methods can be called in any order and
 * from any caller that has a Resources object.
 */
public class CommonErrors {
    /**
     * Maps a code to its DPC message by walking one if/else-if chain, so the first integer
     * resource equal to nError wins and the later ones are never read. For example, if nError
     * equals the value stored in INT_DPC_OUT_OF_MEMORY, the first test fails, the second passes,
     * and the text of DPC_OUT_OF_MEMORY is returned.
     */
    public static String getDPCErrorStringForId (Resources res, int nError) {

        // Kept when no branch matches, such as for a negative or unlisted code. This literal is
        // not read from resources, so unlike the matched messages it does not follow the device
        // language.
        String strError = "Unknown error";

        // Each test calls getInteger when the method runs, so a code that matches nothing costs
        // one resource read for every branch in the chain.
        if (nError == res.getInteger(R.integer.INT_DPC_GENERAL_ERROR)) {
            strError = res.getString(R.string.DPC_GENERAL_ERROR);
        } else if (nError == res.getInteger(R.integer.INT_DPC_OUT_OF_MEMORY)) {
            strError = res.getString(R.string.DPC_OUT_OF_MEMORY);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_D3D9_RUNTIME)) {
            strError = res.getString(R.string.DPC_NO_D3D9_RUNTIME);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_D3D9_ENTRY_POINT)) {
            strError = res.getString(R.string.DPC_NO_D3D9_ENTRY_POINT);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_DISPLAY_INTERFACE)) {
            strError = res.getString(R.string.DPC_NO_DISPLAY_INTERFACE);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_DISPLAY_DEVICE)) {
            strError = res.getString(R.string.DPC_NO_DISPLAY_DEVICE);
        } else if (nError == res.getInteger(R.integer.INT_DPC_OUT_OF_VIDEO_MEM)) {
            strError = res.getString(R.string.DPC_OUT_OF_VIDEO_MEM);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_DISPLAY_RESOLUTION)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_DISPLAY_RESOLUTION);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_DIRECT_SOUND)) {
            strError = res.getString(R.string.DPC_NO_DIRECT_SOUND);
        } else if (nError == res.getInteger(R.integer.INT_DPC_SET_COOPERATIVE_LEVEL_FAILED)) {
            strError = res.getString(R.string.DPC_SET_COOPERATIVE_LEVEL_FAILED);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_AC3_FILTER)) {
            strError = res.getString(R.string.DPC_NO_AC3_FILTER);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NEED_QUICKTIME)) {
            strError = res.getString(R.string.DPC_NEED_QUICKTIME);
        } else if (nError == res.getInteger(R.integer.INT_DPC_VIDEO_DECRYPTER_NOT_READY)) {
            strError = res.getString(R.string.DPC_VIDEO_DECRYPTER_NOT_READY);
        } else if (nError == res.getInteger(R.integer.INT_DPC_VIDEO_DECRYPTER_CANT_DECRYPT)) {
            strError = res.getString(R.string.DPC_VIDEO_DECRYPTER_CANT_DECRYPT);
        } else if (nError == res.getInteger(R.integer.INT_DPC_VIDEO_DECRYPTER_NOT_INITIALIZED)) {
            strError = res.getString(R.string.DPC_VIDEO_DECRYPTER_NOT_INITIALIZED);
        } else if (nError == res.getInteger(R.integer.INT_DPC_VIDEO_DECRYPTER_INVALID_PARAMETERS)) {
            strError = res.getString(R.string.DPC_VIDEO_DECRYPTER_INVALID_PARAMETERS);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_HEVC_FILTER)) {
            strError = res.getString(R.string.DPC_NO_HEVC_FILTER);
        } else if (nError == res.getInteger(R.integer.INT_DPC_CANT_OPEN_INPUT)) {
            strError = res.getString(R.string.DPC_CANT_OPEN_INPUT);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_CONTAINER)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_CONTAINER);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_VIDEO)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_VIDEO);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_AUDIO)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_AUDIO);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_SUBTITLE)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_SUBTITLE);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_RESOLUTION)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_RESOLUTION);
        } else if (nError == res.getInteger(R.integer.INT_DPC_UNSUPPORTED_FRAMERATE)) {
            strError = res.getString(R.string.DPC_UNSUPPORTED_FRAMERATE);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NOT_INITIALIZED)) {
            strError = res.getString(R.string.DPC_NOT_INITIALIZED);
        } else if (nError == res.getInteger(R.integer.INT_DPC_INVALID_PARAM)) {
            strError = res.getString(R.string.DPC_INVALID_PARAM);
        } else if (nError == res.getInteger(R.integer.INT_DPC_INVALID_REQUEST)) {
            strError = res.getString(R.string.DPC_INVALID_REQUEST);
        } else if (nError == res.getInteger(R.integer.INT_DPC_DRM_AUTH_FAILED)) {
            strError = res.getString(R.string.DPC_DRM_AUTH_FAILED);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NOT_ENOUGH_DATA)) {
            strError = res.getString(R.string.DPC_NOT_ENOUGH_DATA);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NOT_READY)) {
            strError = res.getString(R.string.DPC_NOT_READY);
        } else if (nError == res.getInteger(R.integer.INT_DPC_BAD_DATA)) {
            strError = res.getString(R.string.DPC_BAD_DATA);
        } else if (nError == res.getInteger(R.integer.INT_DPC_NO_VIDEO_TRACK)) {
            strError = res.getString(R.string.DPC_NO_VIDEO_TRACK);
        } else if (nError == res.getInteger(R.integer.INT_DPC_CANT_CONVERT_URI)) {
            strError = res.getString(R.string.DPC_CANT_CONVERT_URI);
        }

        return strError;
    }

    /**
     * Maps a code to its DSAS message. The first five checks form one else-if chain. From the
     * out-of-range check onward, each check is a separate if, so all of them run even after a
     * match, and a later matching block would replace strError. As long as the resource values are
     * distinct, the result is the same as a single chain.
     */
    public static String getDPSErrorStringForId (Resources res, int nError) {

        // Returned for any code that none of the checks below matches.
        String strError = "Unknown error";

        // The chain stops at its first match, but control still continues into the standalone
        // checks that follow it.
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_FAILURE)) {
            strError = res.getString(R.string.DSAS_ERR_1);
        } else if (nError == res.getInteger(R.integer.INT_DSAS_ERR_INVALID_ARG)) {
            strError = res.getString(R.string.DSAS_ERR_2);
        } else if (nError == res.getInteger(R.integer.INT_DSAS_ERR_INVALID_REQUEST)) {
            strError = res.getString(R.string.DSAS_ERR_3);
        } else if (nError == res.getInteger(R.integer.INT_DSAS_ERR_INVALID_STATE)) {
            strError = res.getString(R.string.DSAS_ERR_4);
        } else if (nError == res.getInteger(R.integer.INT_DSAS_ERR_INSUFFICIENT_MEM)) {
            strError = res.getString(R.string.DSAS_ERR_5);
        }

        // From here on, a match does not stop evaluation, so every remaining getInteger call is
        // made for every input, whether it matched above or not.
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_OUT_OF_RANGE)) {
            strError = res.getString(R.string.DSAS_ERR_6);
        }

        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_NOT_READY)) {
            strError = res.getString(R.string.DSAS_ERR_7);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_ABORTED)) {
            strError = res.getString(R.string.DSAS_ERR_8);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_EOF)) {
            strError = res.getString(R.string.DSAS_ERR_9);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_FAILURE)) {
            strError = res.getString(R.string.DSAS_ERR_10);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_NOT_IMPLEMENTED)) {
            strError = res.getString(R.string.DSAS_ERR_11);
        }
        // Codes are compared exactly. Only the single value stored in INT_DSAS_ERR_HTTP_4XX
        // selects this message, and a raw HTTP status such as 404 reaches it only if that is the
        // stored value; otherwise it falls through to "Unknown error".
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_HTTP_4XX)) {
            strError = res.getString(R.string.DSAS_ERR_12);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_HTTP_5XX)) {
            strError = res.getString(R.string.DSAS_ERR_13);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_TIMEOUT)) {
            strError = res.getString(R.string.DSAS_ERR_14);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_SOURCE_NOTFOUND)) {
            strError = res.getString(R.string.DSAS_ERR_15);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_NETWORK_CABLE_UNPLUGGED)) {
            strError = res.getString(R.string.DSAS_ERR_16);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_NETWORK_INTERFACE_DISABLED)) {
            strError = res.getString(R.string.DSAS_ERR_17);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_BUFFER_FULL)) {
            strError = res.getString(R.string.DSAS_ERR_18);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_SERVER_ABORT)) {
            strError = res.getString(R.string.DSAS_ERR_19);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_BROKEN_CONNECTIVITY)) {
            strError = res.getString(R.string.DSAS_ERR_20);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_OVS_SERVICE_FAILURE)) {
            strError = res.getString(R.string.DSAS_ERR_21);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_HTTP_INVALID_RESPONSE)) {
            strError = res.getString(R.string.DSAS_ERR_22);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_UNSUPPORTED_CODEC)) {
            strError = res.getString(R.string.DSAS_ERR_23);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_OVS_APP_UPDATE_REQURED)) {
            strError = res.getString(R.string.DSAS_ERR_24);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_OVS_REG_REQ_CONFIRM)) {
            strError = res.getString(R.string.DSAS_ERR_25);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_OVS_REG_MUST_DEREGISTER)) {
            strError = res.getString(R.string.DSAS_ERR_26);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_DCF_OVS_NO_SECURE_CONNECT)) {
            strError = res.getString(R.string.DSAS_ERR_27);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_REQUEST_ABORTED)) {
            strError = res.getString(R.string.DSAS_ERR_28);
        }
        // The rental and license checks map to DSAS_ERR_30 through DSAS_ERR_32 rather than
        // continuing from DSAS_ERR_28, so the string names do not line up one-to-one with their
        // position in this list.
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_RENTAL_EXPIRED)) {
            strError = res.getString(R.string.DSAS_ERR_30);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_RENTAL_INVALID)) {
            strError = res.getString(R.string.DSAS_ERR_31);
        }
        if (nError == res.getInteger(R.integer.INT_DSAS_ERR_LICENSE_NOT_EXIST)) {
            strError = res.getString(R.string.DSAS_ERR_32);
        }

        return strError;
    }

    /**
     * Takes an error as text, such as an exception message. If the text is a decimal integer that
     * matches one of the engine error resources, it returns the readable string in its place;
     * otherwise it returns the argument as given.
     */
    public static String getExceptionStringForId(Resources res, String strError) {
        // Starts out as the input, so that every path that does not match returns the caller's
        // text unchanged, including when parsing fails.
        String strConverted = strError;

        try {
            // parseInt accepts an optional sign followed by decimal digits only. "12" parses,
            // while " 12", "12.0", an empty string, null or a number beyond int range throw
            // NumberFormatException and skip every check below.
            int nError = Integer.parseInt(strError);

            // The first match in this chain wins. A numeric string equal to none of the five
            // resources, for example "7" when no engine code has that value, falls through and is
            // returned as it was passed in.
            if (nError == res.getInteger(R.integer.INT_ERROR_ENGINE_NOT_INITIALIZED)) {
                strConverted = res.getString(R.string.ERROR_ENGINE_NOT_INITIALIZED);
            } else if (nError == res.getInteger(R.integer.INT_ERROR_ENGINE_ALREADY_INITIALIZED)) {
                strConverted = res.getString(R.string.ERROR_ENGINE_ALREADY_INITIALIZED);
            } else if (nError == res.getInteger(R.integer.INT_ERROR_MEDIA_PLAYER_NOT_FOUND)) {
                strConverted = res.getString(R.string.ERROR_MEDIA_PLAYER_NOT_FOUND);
            } else if (nError == res.getInteger(R.integer.INT_ERROR_OUT_OF_MEMORY)) {
                strConverted = res.getString(R.string.ERROR_OUT_OF_MEMORY);
            } else if (nError == res.getInteger(R.integer.INT_ERROR_ROOTED_DEVICE_FOUND)) {
                // This branch reads its message from a string resource with a different naming
                // pattern from its siblings; the lookup works the same way.
                strConverted = res.getString(R.string.rw_error_rooted_device_found);
            }
        } catch (NumberFormatException e) {
            // Not a numeric id: the text is returned unchanged
        }

        return strConverted;
    }
}
