// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the IC slot: the test card sits
// in it when it has a chip and the user presents it (reader.action CARD).
package com.newland.mtype.module.common.iccard;

import java.util.EnumMap;
import java.util.Map;

import standin.reader.SimulatedReader;

public class ICCardModule {

    public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
        SimulatedReader reader = SimulatedReader.get();
        Map<ICCardSlot, ICCardSlotState> slots = new EnumMap<>(ICCardSlot.class);
        slots.put(ICCardSlot.IC1, reader.chip() && reader.action() == SimulatedReader.Action.CARD
                ? ICCardSlotState.CARD_INSERTED : ICCardSlotState.NO_CARD);
        return slots;
    }
}
