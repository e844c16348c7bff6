package com.cylalix.device.command;

/**
 * Supplies the command templates of a reader model by name, as hex: CLA INS P1 P2 Lc.
 */
public interface IAbilityCommand {

    String getCommand(String name);
}
