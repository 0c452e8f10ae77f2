package com.galratix.games.android.vending.billing;

import static org.junit.Assert.assertEquals;

import com.galratix.games.android.vending.billing.state.ReciboStateMachine;
import com.galratix.games.android.vending.billing.state.State;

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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(machine);
        }

        ReciboStateMachine restored;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            restored = (ReciboStateMachine) in.readObject();
        }

        assertEquals(State.CREATE_ORDER, restored.getState());
        restored.setState(State.GET_BALANCE);
        assertEquals(State.CREATE_ORDER, restored.getPreviousState());
    }
}
