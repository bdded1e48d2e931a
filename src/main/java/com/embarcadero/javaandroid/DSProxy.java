/*
 * Wraps remote server methods as ordinary Java calls. Each public method gets a new command from
 * the connection inherited from DSAdmin, sets the HTTP verb and the text DSPREFIX plus the method
 * name, and prepares the command with a parameter metadata array. It then fills the input slots,
 * executes the command and reads the result from the last slot. The metadata arrays are built on
 * first use and cached in instance fields, so each proxy instance builds each array at most once.
 * The steps must run in this order: create, prepare, set inputs, execute, read result.
 */
package com.embarcadero.javaandroid;

/*
    Client proxy for the REST server methods.
 */
public class DSProxy {

        /*
        Prefix of the server class in the REST method names.
         */
        private static final String DSPREFIX ="TL2AppServiceServerMethods.";

        /*
        Client side of the server class TL2AppServiceServerMethods.
     */
        public static class TL2AppServiceServerMethods extends DSAdmin {
                /**
                 * All calls of this proxy go through the connection passed to the DSAdmin
                 * superclass, which each method fetches again with getConnection.
                 */
                public TL2AppServiceServerMethods(DSRESTConnection Connection) {
                        super(Connection);
                        }

                /**
                 * Cached metadata for helloTordalix; it stays null until the getter below first
                 * runs, and every later call on this instance reuses it.
                 */
                private DSRESTParameterMetaData[] TL2AppServiceServerMethods_helloTordalix_Metadata;

                private DSRESTParameterMetaData[] get_TL2AppServiceServerMethods_helloTordalix_Metadata() {
                // The array is created only on the first request; later requests return the same
                // array object.
                if (TL2AppServiceServerMethods_helloTordalix_Metadata == null) {
                // A single entry, so the command has only slot 0, which helloTordalix reads back
                // as its string result.
                TL2AppServiceServerMethods_helloTordalix_Metadata = new DSRESTParameterMetaData[] {
                new DSRESTParameterMetaData("", 4, 26, "string") };
                }
                return TL2AppServiceServerMethods_helloTordalix_Metadata;
                }

                public String helloTordalix() throws DBXException {
                // A fresh command for each call, so no parameter values carry over from an earlier
                // call.
                DSRESTCommand cmd = getConnection().CreateCommand();
                cmd.setRequestType(DSHTTPRequestType.GET);
                cmd.setText(DSPREFIX + "helloTordalix");
                // The slot indexes used with getParameter follow the order of entries in this
                // metadata array.
                cmd.prepare(get_TL2AppServiceServerMethods_helloTordalix_Metadata());
                getConnection().execute(cmd);
                // Slot 0 is read only after execute, so it holds what the server returned for this
                // call.
                return cmd.getParameter(0).getValue().GetAsString();
                }
                /**
                 * Cached metadata for getDataObject, built on first use and shared by all later
                 * calls on this instance.
                 */
                private DSRESTParameterMetaData[] TL2AppServiceServerMethods_getDataObject_Metadata;

                private DSRESTParameterMetaData[] get_TL2AppServiceServerMethods_getDataObject_Metadata() {
                if (TL2AppServiceServerMethods_getDataObject_Metadata == null) {
                // Four entries in call order: the three named inputs at slots 0 to 2, and an
                // unnamed entry at slot 3 that getDataObject reads as the returned TJSONObject.
                TL2AppServiceServerMethods_getDataObject_Metadata = new DSRESTParameterMetaData[] {
                        new DSRESTParameterMetaData("inSBed", 1, 26, "string"),
                        new DSRESTParameterMetaData("inSDatenObjekt", 1, 26, "string"),
                        new DSRESTParameterMetaData("inJSONObject", 1, 37,
                                "TJSONObject"),
                        new DSRESTParameterMetaData("", 4, 37,
                                "TJSONObject")};
                return TL2AppServiceServerMethods_getDataObject_Metadata;
                }
                else {
                // Later calls take this branch and get the cached array unchanged.
                return TL2AppServiceServerMethods_getDataObject_Metadata;
                }
                }

                public TJSONObject getDataObject(String inSBed, String inSDatenObjekt, TJSONObject inJSONObject )
        throws DBXException {
                DSRESTCommand cmd = getConnection().CreateCommand();
                cmd.setRequestType(DSHTTPRequestType.POST);
                cmd.setText(DSPREFIX + "getDataObject");
                cmd.prepare(get_TL2AppServiceServerMethods_getDataObject_Metadata());
                // Slot indexes must match the metadata order (0 inSBed, 1 inSDatenObjekt, 2
                // inJSONObject); swapping entries in the array would send the values under the
                // wrong names.
                cmd.getParameter(0).getValue().SetAsString(inSBed);
                cmd.getParameter(1).getValue().SetAsString(inSDatenObjekt);
                cmd.getParameter(2).getValue().SetAsJSONValue(inJSONObject);
                getConnection().execute(cmd);
                // The cast matches the TJSONObject type name given for slot 3 in the metadata
                // array.
                return (TJSONObject) cmd.getParameter(3).getValue().GetAsJSONValue();
                }

                /**
                 * Same input layout as getDataObject; only the last entry differs, which is
                 * declared as Boolean for the result.
                 */
                private DSRESTParameterMetaData[] TL2AppServiceServerMethods_setDataObject_Metadata;

                private DSRESTParameterMetaData[] get_TL2AppServiceServerMethods_setDataObject_Metadata() {
                if (TL2AppServiceServerMethods_setDataObject_Metadata == null) {
                TL2AppServiceServerMethods_setDataObject_Metadata = new DSRESTParameterMetaData[] {
                        new DSRESTParameterMetaData("inSBed", 1, 26, "string"),
                        new DSRESTParameterMetaData("inSDatenObjekt", 1, 26, "string"),
                        new DSRESTParameterMetaData("inJSONObject", 1, 37,
                                "TJSONObject"),
                        new DSRESTParameterMetaData("", 4, 4, "Boolean")
                };
                return TL2AppServiceServerMethods_setDataObject_Metadata;
                }
                else {
                return TL2AppServiceServerMethods_setDataObject_Metadata;
                }
                }

                /**
                 * Sends the same three inputs as getDataObject, but to setDataObject, and returns
                 * the Boolean read from slot 3 instead of an object.
                 */
                public boolean setDataObject(String inSBed, String inSDatenObjekt, TJSONObject inJSONObject )
                throws DBXException {
                DSRESTCommand cmd = getConnection().CreateCommand();
                cmd.setRequestType(DSHTTPRequestType.POST);
                cmd.setText(DSPREFIX + "setDataObject");
                cmd.prepare(get_TL2AppServiceServerMethods_setDataObject_Metadata());
                cmd.getParameter(0).getValue().SetAsString(inSBed);
                cmd.getParameter(1).getValue().SetAsString(inSDatenObjekt);
                cmd.getParameter(2).getValue().SetAsJSONValue(inJSONObject);
                getConnection().execute(cmd);
                return cmd.getParameter(3).getValue().GetAsBoolean();
                }

                /**
                 * Test has one input and one result, so the result sits at slot 1 rather than slot
                 * 3.
                 */
                private DSRESTParameterMetaData[] TL2AppServiceServerMethods_Test_Metadata;

                private DSRESTParameterMetaData[] get_TL2AppServiceServerMethods_Test_Metadata() {
                if (TL2AppServiceServerMethods_Test_Metadata == null) {
                TL2AppServiceServerMethods_Test_Metadata = new DSRESTParameterMetaData[] {
                new DSRESTParameterMetaData("inJSONObject", 1,
                37, "TJSONObject"),
                new DSRESTParameterMetaData("", 4, 4, "Boolean")
                };
                return TL2AppServiceServerMethods_Test_Metadata;
                }
                else {
                return TL2AppServiceServerMethods_Test_Metadata;
                }
                }

                /**
                 * Sends one JSON object to the server method Test and returns the Boolean from
                 * slot 1; the declared DBXException is passed on to the caller.
                 */
                public boolean Test(TJSONObject inJSONObject )
                throws DBXException {
                DSRESTCommand cmd = getConnection().CreateCommand();
                cmd.setRequestType(DSHTTPRequestType.POST);
                cmd.setText(DSPREFIX + "Test");
                cmd.prepare(get_TL2AppServiceServerMethods_Test_Metadata());
                cmd.getParameter(0).getValue().SetAsJSONValue(inJSONObject);
                getConnection().execute(cmd);
                return cmd.getParameter(1).getValue().GetAsBoolean();
                }

                }

        }
