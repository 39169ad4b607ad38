// Stands in for the phone's messaging API (javax.wireless.messaging), which no registry serves.
// The emulator has no sms protocol, so Connector.open never hands one of these out.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
