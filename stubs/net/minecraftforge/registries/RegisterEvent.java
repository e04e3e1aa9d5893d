// Stand-in for Forge's RegisterEvent, not the real class: the launcher posts one on the mod bus for the register
// phase; every DeferredRegister attached to that bus then fills its registry.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
