/*
 * Immutable record of one pending system operation: its request code, the callback to answer,
 * optional bytes to save and a reminder minute, with equality and hashing over all four.
 */
package app.platform;

import results.MethodResult;

import java.util.Arrays;

import runtime.Checks;

public final class PendingRequest {

    public final int code;
    public final MethodResult callback;
    public final byte[] bytes;
    public final int minute;

    // Bit 4 of the mask drops the bytes, bit 8 resets the minute to -1
    public PendingRequest(
            int code,
            MethodResult result,
            byte[] bytes,
            int minute,
            int mask
    ) {
        // Examples: open uses mask 12 and ends with no bytes and minute -1, save uses 8 and keeps
        // its bytes, and remind uses 4 and keeps its minute.
        if ((mask & 4) != 0) {
            bytes = null;
        }

        if ((mask & 8) != 0) {
            minute = -1;
        }

        this.code = code;
        this.callback = result;
        this.bytes = bytes;
        this.minute = minute;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PendingRequest) {
                PendingRequest request = (PendingRequest) other;
                if (this.code == request.code && this.callback.equals(request.callback) && Checks.areEqual(this.bytes, request.bytes) && this.minute == request.minute) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The usual 31-based combination over code, callback, byte contents and minute; null bytes
        // add 0, and two arrays with equal contents hash alike.
        int hash = Integer.hashCode(this.code) * 31;
        int part = this.callback.hashCode();
        hash = (hash + part) * 31;
        byte[] content = this.bytes;
        if (content == null) {
            part = 0;
        } else {
            part = Arrays.hashCode(content);
        }

        hash = (hash + part) * 31;
        return Integer.hashCode(this.minute) + hash;
    }

    @Override
    public final String toString() {
        // Prints the byte contents in full, so a pending save shows its whole payload.
        String bytesText = Arrays.toString(this.bytes);
        StringBuilder builder = (new StringBuilder()).append("Pending(code=");

        return builder.append(this.code).append(", result=")
                .append(this.callback).append(", bytes=").append(bytesText).append(", minute=").append(this.minute).append(')').toString();
    }

}
