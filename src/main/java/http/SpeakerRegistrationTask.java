/*
 * Registers a speaker with the login service as one blocking Callable. It runs three posts in
 * order through JsonPostTask: login, then deletion of any registration for the guid using the
 * returned token, then a fresh registration. A null reply from login or delete aborts with null.
 * The extra constructor fills in a default type and status when asked.
 */
package http;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

public final class SpeakerRegistrationTask implements Callable<GenericResult> {
    private final DeviceType deviceType;
    private final String guid;
    private final String accountId;
    private final String password;
    private final String speakerName;
    private final String speakerStatus;
    private final String speakerType;

    public SpeakerRegistrationTask(DeviceType deviceType, String accountId, String password, String guid, String speakerName, String speakerType, String speakerStatus) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(guid, "guid");
        Intrinsics.checkNotNullParameter(speakerName, "speakerName");
        Intrinsics.checkNotNullParameter(speakerType, "speakerType");
        Intrinsics.checkNotNullParameter(speakerStatus, "speakerStatus");
        this.deviceType = deviceType;
        this.accountId = accountId;
        this.password = password;
        this.guid = guid;
        this.speakerName = speakerName;
        this.speakerType = speakerType;
        this.speakerStatus = speakerStatus;
    }

    // Uses the default speaker type and status where the mask flags them as omitted.
    public SpeakerRegistrationTask(DeviceType deviceType, String accountId, String password, String guid, String speakerName, String speakerType, String speakerStatus, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 32 of the mask selects "AUDIO_AOG" for the type, and bit 64 selects "online" for the
        // status. For example, a mask of 96 applies both defaults, and 0 keeps the given values.
        this(deviceType, accountId, password, guid, speakerName, (defaultsMask & 32) != 0 ? "AUDIO_AOG" : speakerType, (defaultsMask & 64) != 0 ? "online" : speakerStatus);
    }

    // Logs in, deletes the existing registration for the guid and registers the speaker again.
    @Override
    public GenericResult call() {
        GenericResult result = new JsonPostTask(new LoginCommand(this.deviceType, this.accountId, this.password)).call();
        // A null reply from login ends the task with null.
        if (result == null) {
            return null;
        }
        // A failed login, meaning a false flag or no token, returns the login reply itself, so the
        // caller sees its error code.
        if (result.getResult() && result.getAccessToken() != null) {
            // Only a null delete reply stops the sequence; a reply with result false still goes on
            // to registration.
            if (new JsonPostTask(new DeleteCommand(this.deviceType, result.getAccessToken(), this.guid)).call() == null) {
                return null;
            }
            // The registration reply replaces the login result and is what the task returns.
            result = new JsonPostTask(new RegisterCommand(this.deviceType, result.getAccessToken(), this.guid, this.speakerName, this.speakerType, this.speakerStatus)).call();
        }
        return result;
    }
}
