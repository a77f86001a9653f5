package unnamed;

// Stand-in for an outside piece: the online score SDK's game context type.
// Only used as a parameter type by Location and Point; it has no members.
public class GameContext {
}
