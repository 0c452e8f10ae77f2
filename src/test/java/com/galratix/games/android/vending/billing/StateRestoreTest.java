/*
 * Round-trips two objects through Java serialisation using an in-memory byte stream, the way saved
 * instance state may be written and read. One test checks that a restored state machine keeps its
 * current state and still records the previous one on the next setState. The other checks that a
 * Gson-parsed ErrorResponse keeps its code and its toString.
 */
package com.galratix.games.android.vending.billing;

import static org.junit.Assert.assertEquals;

import com.galratix.games.android.vending.billing.api.error.model.ErrorResponse;
import com.galratix.games.android.vending.billing.state.ReciboStateMachine;
import com.galratix.games.android.vending.billing.state.State;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The purchase screen saves its state machine in its instance state, which may be serialised. */
public class StateRestoreTest {

    @Test
    public void aRestoredStateMachineKeepsWorking() throws Exception {
        ReciboStateMachine machine = new ReciboStateMachine();
        machine.setState(State.CREATE_ORDER);

        ReciboStateMachine restored = roundTrip(machine);

        assertEquals(State.CREATE_ORDER, restored.getState());
        // Moving on from the restored state must push CREATE_ORDER into the previous slot, which
        // shows the restored machine's bookkeeping still works.
        restored.setState(State.GET_BALANCE);
        assertEquals(State.CREATE_ORDER, restored.getPreviousState());
    }

    @Test
    public void aParsedErrorResponseSurvivesSerialisation() throws Exception {
        // The nested "errors" array makes the round trip cover the parsed list objects as well as
        // the top level.
        ErrorResponse error = new Gson().fromJson("{\"error\":{\"code\":416,\"message\":\"range\","
                + "\"errors\":[{\"domain\":\"order\",\"reason\":\"range\",\"message\":\"too many\"}]}}", ErrorResponse.class);

        ErrorResponse restored = roundTrip(error);

        assertEquals(416, restored.getCode());
        assertEquals(error.toString(), restored.toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }
}
