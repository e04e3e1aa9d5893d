// Stand-in for JujutsuCraft's GetDomainBlockProcedure, not the real class: only the class (an empty mixin targets it).
package net.mcreator.jujutsucraft.procedures;

public class GetDomainBlockProcedure {
}
