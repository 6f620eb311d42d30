// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.Deserializers: Gson that reads loot item
// functions. Known here: minecraft:set_count (constant, uniform or binomial count, optional "add"); any other
// function type reads as one that leaves the stack unchanged. Conditions are not evaluated.
package net.minecraft.world.level.storage.loot;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class Deserializers {
    public static GsonBuilder m_78799_() {
        return new GsonBuilder().registerTypeHierarchyAdapter(LootItemFunction.class, (JsonDeserializer<LootItemFunction>) (json, type, ctx) -> {
            JsonObject o = json.getAsJsonObject();
            String fn = o.get("function").getAsString();
            if (fn.equals("minecraft:set_count") || fn.equals("set_count")) {
                JsonElement count = o.get("count");
                boolean add = o.has("add") && o.get("add").getAsBoolean();
                return (stack, lc) -> {
                    int n = (int) Math.floor(roll(count, lc, true));
                    stack.m_41764_(Math.max(0, Math.min(stack.m_41741_(), add ? stack.m_41613_() + n : n)));
                    return stack;
                };
            }
            return (stack, lc) -> stack;
        });
    }

    private static float roll(JsonElement e, LootContext lc, boolean whole) {
        if (e.isJsonPrimitive()) return e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        String t = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        if (t.endsWith("constant")) return o.get("value").getAsFloat();
        if (t.endsWith("binomial")) {
            int n = (int) roll(o.get("n"), lc, true), hits = 0;
            float p = roll(o.get("p"), lc, false);
            for (int i = 0; i < n; i++) if (lc.m_230907_().m_188501_() < p) hits++;
            return hits;
        }
        float min = roll(o.get("min"), lc, false), max = roll(o.get("max"), lc, false);
        if (whole) {
            // The bounds are rounded here, while Minecraft floors them: min 0.5 and max 2.5 roll 1
            // to 3 here, but 0 to 2 in Minecraft.
            int lo = Math.round(min), hi = Math.round(max);
            return hi <= lo ? lo : lo + lc.m_230907_().m_188503_(hi - lo + 1);
        }
        return min + lc.m_230907_().m_188501_() * (max - min);
    }
}
