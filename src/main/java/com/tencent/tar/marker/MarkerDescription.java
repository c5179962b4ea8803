/*
 * Describes one marker to register with the tracker: its numeric type, which of three resource
 * kinds it is (local file, in-memory bytes or cloud result), and a payload whose nested class
 * matches that kind. The constructor is private, so instances come from the three static
 * factories, and each factory fills the matching payload and sets the resource type. Getters check
 * the payload's runtime class with instanceof and fall back to an empty string, false, null or 0
 * when the payload lacks the field. The id starts at -1 and is set through setId once the marker
 * is registered.
 */
package com.tencent.tar.marker;

public class MarkerDescription
{

    /**
     * Fallback text returned when there is no payload or when a type code has no string form.
     */
    private static final String UNKNOWN = "";

    /**
     * Text forms of the type codes below; stringTypeFromIntType maps a code to one of these, and
     * the result is stored in the payload's type field.
     */
    private static final String MARKER_TYPE_STD_STRING = "std";

    private static final String MARKER_TYPE_NFT_STRING = "nft";

    private static final String MARKER_TYPE_PAT_STRING = "pat";

    private static final String MARKER_TYPE_FACE_STRING = "face";

    public static final int MARKER_TYPE_STD = 0;

    public static final int MARKER_TYPE_NFT = 1;

    public static final int MARKER_TYPE_PAT = 2;

    public static final int MARKER_TYPE_FACE = 3;

    /**
     * Resource kinds; each factory sets exactly one of these, and it matches the payload subclass
     * that factory builds.
     */
    public static final int MARKER_RESOURCE_TYPE_LOCAL = 0;

    public static final int MARKER_RESOURCE_TYPE_BINARY = 1;
    
    public static final int MARKER_RESOURCE_TYPE_CLOUD = 2;


    /**
     * -1 means not registered yet; MarkerPlugin writes a 1-based slot id here after a successful
     * native add and later finds markers by comparing against it.
     */
    private int mId = -1;

    private int mType = MARKER_TYPE_STD;

    private int mResourceType = MARKER_RESOURCE_TYPE_LOCAL;

    /**
     * Every factory assigns this, and its runtime class (base, byte or cloud payload) decides
     * which of the getters below return real values.
     */
    private MarkerResourceData mData = null;

    private MarkerDescription()
    {
    }

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getType()
    {
        return mType;
    }
    
    public int getResourceType()
    {
        return mResourceType;
    }

    public String getDir()
    {
        return mData != null ? mData.dir : UNKNOWN;
    }

    public String getName()
    {
        return mData != null ? mData.name : UNKNOWN;
    }

    public String getStringType()
    {
        return mData != null ? mData.type : UNKNOWN;
    }

    public boolean isRegen()
    {
        // MarkerPlugin clears this flag with setRegen when no stored marker has the same name,
        // which turns a regen request into a normal add.
        return mData != null ? mData.regen : false;
    }

    public void setRegen(boolean regen)
    {
        // Without a payload there is nowhere to store the flag, so the call is dropped.
        if (mData != null)
        {
            mData.regen = regen;
        }
    }

    // Only binary and cloud marker resources carry image data
    public byte[] getImageData()
    {
        // Cloud payloads pass this test as well, because their class extends the byte payload
        // class.
        return (mData != null && mData instanceof MarkerResourceLocalByteData) 
                ? ((MarkerResourceLocalByteData) mData).data : null;
    }

    public int getImageLength()
    {
        // Returns 0 both for local markers and for a byte payload whose array is null; for
        // example, a 4096-byte array gives 4096, and that number is passed to native code together
        // with getImageData.
        return (mData != null && mData instanceof MarkerResourceLocalByteData) 
                ? (((MarkerResourceLocalByteData) mData).data != null) 
                    ? ((MarkerResourceLocalByteData) mData).data.length : 0 : 0;
    }
    
    public float[] getCorners()
    {
        // Only cloud payloads have corners; the array is returned as stored, not copied.
        return (mData != null && mData instanceof MarkerResourceCloudData)
                ? ((MarkerResourceCloudData) mData).corners
                : null;
    }
    
    public int getLabelId()
    {
        // Non-cloud markers report 0 here and an empty label below.
        return (mData != null && mData instanceof MarkerResourceCloudData) 
                ? ((MarkerResourceCloudData) mData).labelId : 0;
    }
    
    public String getLabel()
    {
        return (mData != null && mData instanceof MarkerResourceCloudData) 
                ? ((MarkerResourceCloudData) mData).label : "";
    }


    // Utility Method
    private static String stringTypeFromIntType(int type)
    {
        if (type == MARKER_TYPE_STD)
            return MARKER_TYPE_STD_STRING;
        else if (type == MARKER_TYPE_NFT)
            return MARKER_TYPE_NFT_STRING;
        else if (type == MARKER_TYPE_PAT)
            return MARKER_TYPE_PAT_STRING;
        else if (type == MARKER_TYPE_FACE)
            return MARKER_TYPE_FACE_STRING;
        return UNKNOWN;
    }

    // Local file marker
    public static MarkerDescription createLocalMarkerDescription(int type,
                                                                 String dir,
                                                                 String name,
                                                                 boolean regen)
    {
        // A local marker has a plain payload with no bytes, so getImageData returns null and
        // getImageLength returns 0 for it.
        MarkerDescription desc = new MarkerDescription();

        MarkerResourceData data = new MarkerResourceData();
        data.type = stringTypeFromIntType(type);
        data.dir = dir;
        data.name = name;
        data.regen = regen;

        desc.mData = data;
        desc.mType = type;
        desc.mResourceType = MARKER_RESOURCE_TYPE_LOCAL;

        return desc;
    }

    // Local binary marker
    public static MarkerDescription createBinaryMarkerDescription(int type,
                                                                  String dir,
                                                                  String name,
                                                                  boolean regen,
                                                                  byte[] data)
    {
        MarkerDescription desc = new MarkerDescription();

        MarkerResourceLocalByteData byteData = new MarkerResourceLocalByteData();
        byteData.type = stringTypeFromIntType(type);
        byteData.dir = dir;
        byteData.name = name;
        byteData.regen = regen;
        // The caller's array is stored by reference, so later changes to it show up in what
        // getImageData returns.
        byteData.data = data;

        desc.mData = byteData;
        desc.mType = type;
        desc.mResourceType = MARKER_RESOURCE_TYPE_BINARY;

        return desc;
    }
    
    // Cloud marker
    public static MarkerDescription createCloudMarkerDescription(int type,
                                                                 String dir,
                                                                 String name,
                                                                 boolean regen,
                                                                 byte[] data,
                                                                 float[] corners,
                                                                 int labelId,
                                                                 String label)
    {
        MarkerDescription desc = new MarkerDescription();

        // Fills the fields inherited from both base classes as well as the cloud-only corners and
        // label fields; both arrays are kept by reference.
        MarkerResourceCloudData byteData = new MarkerResourceCloudData();
        byteData.type = stringTypeFromIntType(type);
        byteData.dir = dir;
        byteData.name = name;
        byteData.regen = regen;
        byteData.data = data;
        byteData.corners = corners;
        byteData.labelId = labelId;
        byteData.label = label;

        desc.mData = byteData;
        desc.mType = type;
        desc.mResourceType = MARKER_RESOURCE_TYPE_CLOUD;

        return desc;
    }

    // Data lay out.
    private static class MarkerResourceData
    {
        public String type;

        public String dir;

        public String name;

        public boolean regen;
    }

    /**
     * Each level of this chain adds fields, which lets the getters use instanceof to decide which
     * fields exist.
     */
    private static class MarkerResourceLocalByteData extends MarkerResourceData
    {
        public byte[] data;
    }
    
    private static class MarkerResourceCloudData extends MarkerResourceLocalByteData
    {
        public int labelId;
        
        public String label;
        
        public float[] corners;
    }

}
