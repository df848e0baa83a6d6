/*
 * Sends one answer within a server-side conversation, named by a conversation id, and turns the
 * reply into one of three StepResult subclasses chosen by the reply's action field. createResult
 * reads action and dispatches to parseEnd, parseContinue or parseResult. parseContinue walks the
 * steps array through parseSteps, parseStep and parseCodeNums. Each subclass fixes the action
 * string matching its branch, so getAction agrees with the branch taken. Missing required keys
 * surface as JSONException from org.json, and an unrecognised action as IllegalArgumentException.
 */
package app.remote;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.request.ApiResult;
import app.api.request.SignedApiRequest;
import app.ir.AcCommand;
import app.ir.AvCommand;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class StepRequest extends SignedApiRequest<StepRequest.StepResult> {
    /**
     * The companion holds no state and adds no members beyond its constructors.
     */
    public static final Companion Companion = new Companion(null);

    private final String conversationId;

    private final String answer;

    /**
     * Both conversationId and answer are required non-null and are sent unchanged as query
     * parameters.
     */
    public StepRequest(String user, String password, String paKey, String conversationId, String answer) {
        super(user, password, 505, paKey);
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(paKey, "paKey");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        Intrinsics.checkNotNullParameter(answer, "answer");
        this.conversationId = conversationId;
        this.answer = answer;
    }

    /**
     * Both steps and layoutType are required. getJSONArray throws JSONException if steps is
     * missing or not an array, and getString does the same for a missing layoutType. This
     * reply-level layoutType is stored apart from each step's own layoutType.
     */
    private final StepResult.ContinueResult parseContinue(int resultCode, String resultDesc, JSONObject obj) throws JSONException {
        JSONArray array = obj.getJSONArray("steps");
        Intrinsics.checkNotNullExpressionValue(array, "obj.getJSONArray(\"steps\")");
        List<StepResult.ContinueResult.Step> steps = parseSteps(array);
        String layoutType = obj.getString("layoutType");
        Intrinsics.checkNotNullExpressionValue(layoutType, "obj.getString(\"layoutType\")");
        return new StepResult.ContinueResult(resultCode, resultDesc, layoutType, steps);
    }

    /**
     * An end reply needs nothing from the JSON body, so only the code and description are kept.
     */
    private final StepResult.EndResult parseEnd(int resultCode, String resultDesc) {
        return new StepResult.EndResult(resultCode, resultDesc);
    }

    /**
     * codeNum, layoutType, AC, AV and region are all required, and any missing key throws
     * JSONException. AC and AV are read as JSON objects, not arrays, and each is handed to its
     * command parser's parseList to build the list.
     */
    private final StepResult.FinalResult parseResult(int resultCode, String resultDesc, JSONObject obj) throws JSONException {
        int codeNum = obj.getInt("codeNum");
        String layoutType = obj.getString("layoutType");
        List<AcCommand> acs = AcCommand.parser.parseList(obj.getJSONObject("AC"));
        List<AvCommand> avs = AvCommand.parser.parseList(obj.getJSONObject("AV"));
        String region = obj.getString("region");
        Intrinsics.checkNotNullExpressionValue(layoutType, "layoutType");
        Intrinsics.checkNotNullExpressionValue(region, "region");
        return new StepResult.FinalResult(resultCode, resultDesc, codeNum, layoutType, acs, avs, region);
    }

    /**
     * Every key is required except answer. optString gives an empty string when answer is absent,
     * while each getX call throws JSONException for its own missing key. isLast becomes the step's
     * last field and codeNums is parsed by parseCodeNums.
     */
    private final StepResult.ContinueResult.Step parseStep(JSONObject obj) throws JSONException {
        JSONArray array = obj.getJSONArray("codeNums");
        Intrinsics.checkNotNullExpressionValue(array, "obj.getJSONArray(\"codeNums\")");
        List<Integer> nums = parseCodeNums(array);
        String layoutType = obj.getString("layoutType");
        Intrinsics.checkNotNullExpressionValue(layoutType, "obj.getString(\"layoutType\")");
        String irData = obj.getString("irData");
        Intrinsics.checkNotNullExpressionValue(irData, "obj.getString(\"irData\")");
        int keyId = obj.getInt("keyId");
        String keyName = obj.getString("keyName");
        Intrinsics.checkNotNullExpressionValue(keyName, "obj.getString(\"keyName\")");
        String answer = obj.optString("answer");
        int codes = obj.getInt("codes");
        String action = obj.getString("action");
        Intrinsics.checkNotNullExpressionValue(action, "obj.getString(\"action\")");
        String region = obj.getString("region");
        Intrinsics.checkNotNullExpressionValue(region, "obj.getString(\"region\")");
        boolean isLast = obj.getBoolean("isLast");
        return new StepResult.ContinueResult.Step(layoutType, irData, keyId, keyName, answer, codes, nums, action, region, isLast);
    }

    /**
     * Steps keep the order of the JSON array, and an empty array yields an empty list. An element
     * that is not an object makes getJSONObject throw, so one bad step fails the whole reply.
     */
    private final List<StepResult.ContinueResult.Step> parseSteps(JSONArray array) throws JSONException {
        List list = new ArrayList();
        int i = 0;
        int len = array.length();
        while (i < len) {
            JSONObject obj = array.getJSONObject(i);
            Intrinsics.checkNotNullExpressionValue(obj, "array.getJSONObject(i)");
            list.add(parseStep(obj));
            i++;
        }
        return CollectionsKt.toList(list);
    }

    /**
     * Each element must be readable as an int; getInt also accepts numeric strings. Example: [3,
     * 7] becomes the list 3, 7, while ["x"] throws JSONException.
     */
    private final List<Integer> parseCodeNums(JSONArray array) throws JSONException {
        List list = new ArrayList();
        int i = 0;
        int len = array.length();
        while (i < len) {
            list.add(Integer.valueOf(array.getInt(i)));
            i++;
        }
        return CollectionsKt.toList(list);
    }

    @Override protected Map<String, String> getQueryParams() {
        Map<String, String> parent = super.getQueryParams();
        // Only the conversation id and answer are added, and they replace same-named base
        // parameters.
        Map<String, String> child = MapsKt.mapOf(TuplesKt.to("conversation_id", this.conversationId), TuplesKt.to("answer", this.answer));
        return MapsKt.plus(parent, child);
    }

    @Override public StepResult createResult(int resultCode, String resultDes, String data) throws JSONException {
        Intrinsics.checkNotNullParameter(resultDes, "resultDes");
        // data must hold a JSON object with an action key; otherwise JSONException is thrown
        // before any dispatch.
        JSONObject obj = new JSONObject(data);
        String actionObj = obj.getString("action");
        String str = actionObj;
        if (str != null) {
            // Hash codes of "result", "continue" and "end"
            int hashCode = actionObj.hashCode();
            // The hash comparison only narrows the choice. equals then confirms the exact string,
            // so a different action with a matching hash still reaches the exception below.
            if (hashCode != -934426595) {
                if (hashCode != -567202649) {
                    if (hashCode == 100571 && str.equals("end")) {
                        return parseEnd(resultCode, resultDes);
                    }
                } else if (str.equals("continue")) {
                    return parseContinue(resultCode, resultDes, obj);
                }
            } else if (str.equals("result")) {
                return parseResult(resultCode, resultDes, obj);
            }
        }
        // Any action other than end, continue or result ends here, including the same word in
        // another case. Example: "End" gives the message Unknown action! [End].
        throw new IllegalArgumentException("Unknown action! [" + actionObj + ']');
    }

    /**
     * Base for the three reply kinds. Callers can branch on getAction or on the subclass, and the
     * action string comes from each subclass constructor rather than from the JSON.
     */
    public static abstract class StepResult extends ApiResult {
        
        private final String action;

        private StepResult(String action, int resultCode, String resultDes) {
            super(resultCode, resultDes);
            this.action = action;
        }

        /**
         * The marker overload only forwards to the private constructor; every subclass below
         * passes null for the marker.
         */
        public StepResult(String str, int i, String str2, DefaultConstructorMarker defaultConstructorMarker) {
            this(str, i, str2);
        }

        public final String getAction() {
            return this.action;
        }

        public static final class EndResult extends StepResult {
            public EndResult(int resultCode, String resultDes) {
                // EndResult has no fields of its own; receiving it means the reply's action was
                // end.
                super("end", resultCode, resultDes, (DefaultConstructorMarker) null);
                Intrinsics.checkNotNullParameter(resultDes, "resultDes");
            }
        }

        /**
         * Holds the steps parsed from a continue reply together with the reply-level layoutType;
         * steps keep the array order.
         */
        public static final class ContinueResult extends StepResult {
            private final String layoutType;
            private final List<Step> steps;

            public ContinueResult(int resultCode, String resultDes, String layoutType, List<Step> steps) {
                super("continue", resultCode, resultDes, (DefaultConstructorMarker) null);
                Intrinsics.checkNotNullParameter(resultDes, "resultDes");
                Intrinsics.checkNotNullParameter(layoutType, "layoutType");
                Intrinsics.checkNotNullParameter(steps, "steps");
                this.layoutType = layoutType;
                this.steps = steps;
            }

            public final List<Step> getSteps() {
                return this.steps;
            }

            /**
             * One step of a continue reply. Every field except answer is non-null, as the
             * constructor checks, and steps compare by value over all ten fields.
             */
            public static final class Step {
                private final String action;
                private final String answer;
                private final List<Integer> codeNums;
                private final int codes;
                private final String irData;
                private final int keyId;
                private final String keyName;
                private final String layoutType;

                private final boolean last;

                private final String region;

                /**
                 * answer is the only reference not checked for null. parseStep fills it from
                 * optString, which gives an empty string when the key is absent.
                 */
                public Step(String layoutType, String irData, int keyId, String keyName, String answer, int codes, List<Integer> codeNums, String action, String region, boolean last) {
                    Intrinsics.checkNotNullParameter(layoutType, "layoutType");
                    Intrinsics.checkNotNullParameter(irData, "irData");
                    Intrinsics.checkNotNullParameter(keyName, "keyName");
                    Intrinsics.checkNotNullParameter(codeNums, "codeNums");
                    Intrinsics.checkNotNullParameter(action, "action");
                    Intrinsics.checkNotNullParameter(region, "region");
                    this.layoutType = layoutType;
                    this.irData = irData;
                    this.keyId = keyId;
                    this.keyName = keyName;
                    this.answer = answer;
                    this.codes = codes;
                    this.codeNums = codeNums;
                    this.action = action;
                    this.region = region;
                    this.last = last;
                }

                public final String getAnswer() {
                    return this.answer;
                }

                public final String getIrData() {
                    return this.irData;
                }

                public final String getKeyName() {
                    return this.keyName;
                }

                public final String getLayoutType() {
                    return this.layoutType;
                }

                @Override
                public boolean equals(Object obj) {
                    if (this == obj) {
                        return true;
                    }
                    if (!(obj instanceof Step)) {
                        return false;
                    }
                    Step step = (Step) obj;
                    if (!Intrinsics.areEqual(this.layoutType, step.layoutType)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.irData, step.irData)) {
                        return false;
                    }
                    if (this.keyId != step.keyId) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.keyName, step.keyName)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.answer, step.answer)) {
                        return false;
                    }
                    if (this.codes != step.codes) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.codeNums, step.codeNums)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.action, step.action)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(this.region, step.region)) {
                        return false;
                    }
                    return this.last == step.last;
                }

                @Override
                public int hashCode() {
                    // Folds the same ten fields as equals with multiplier 31, so equal steps
                    // always hash alike. A null answer contributes 0, and last adds 1 or 0 as the
                    // final term.
                    int result = this.layoutType.hashCode();
                    int result2 = ((((((result * 31) + this.irData.hashCode()) * 31) + Integer.hashCode(this.keyId)) * 31) + this.keyName.hashCode()) * 31;
                    String str = this.answer;
                    int result3 = ((((((((((result2 + (str == null ? 0 : str.hashCode())) * 31) + Integer.hashCode(this.codes)) * 31) + this.codeNums.hashCode()) * 31) + this.action.hashCode()) * 31) + this.region.hashCode()) * 31) + (this.last ? 1 : 0);
                    return result3;
                }

                @Override
                public String toString() {
                    // Lists every field, with irData written out in full.
                    return "Step(layoutType=" + this.layoutType + ", irData=" + this.irData + ", keyId=" + this.keyId + ", keyName=" + this.keyName + ", answer=" + this.answer + ", codes=" + this.codes + ", codeNums=" + this.codeNums + ", action=" + this.action + ", region=" + this.region + ", last=" + this.last + ')';
                }
            }
        }

        /**
         * Final reply of the conversation: the chosen codeNum with its layout, region and the AC
         * and AV command lists. Only codeNum has a getter in this class.
         */
        public static final class FinalResult extends StepResult {
            private final List<AcCommand> acs;
            private final List<AvCommand> avs;
            private final int codeNum;
            private final String layoutType;
            private final String region;

            public FinalResult(int resultCode, String resultDes, int codeNum, String layoutType, List<AcCommand> acs, List<AvCommand> avs, String region) {
                // The action is fixed to result, the same value createResult matched to build this
                // class. Every reference parameter is checked non-null.
                super("result", resultCode, resultDes, (DefaultConstructorMarker) null);
                Intrinsics.checkNotNullParameter(resultDes, "resultDes");
                Intrinsics.checkNotNullParameter(layoutType, "layoutType");
                Intrinsics.checkNotNullParameter(acs, "acs");
                Intrinsics.checkNotNullParameter(avs, "avs");
                Intrinsics.checkNotNullParameter(region, "region");
                this.codeNum = codeNum;
                this.layoutType = layoutType;
                this.acs = acs;
                this.avs = avs;
                this.region = region;
            }

            public final int getCodeNum() {
                return this.codeNum;
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {}
    }

}
