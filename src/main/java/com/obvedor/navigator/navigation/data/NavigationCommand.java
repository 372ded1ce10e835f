/*
 * Describes one navigation instruction with an ID, an index, a road name, a length and a type
 * flag. All fields are public, so callers can bypass the setters. The four-argument constructor
 * builds a voice command carrying road data. The three-argument constructor takes the type
 * explicitly and leaves the road name empty and the length at zero.
 */
package com.obvedor.navigator.navigation.data;

public class NavigationCommand
{
    /**
     * These type flags are static but not final, so any code can reassign them. Commands built
     * earlier keep the value they copied.
     */
    public static int VOICE_COMMAND = 0;
    public static int VISUAL_COMMAND = 1;

    public int commandType;
    public int commandID;
    public int commandIndex;
    public String roadName;
    public double length;

    public NavigationCommand()
    {

    }

    /**
     * Always marks the command as VOICE_COMMAND. The road name is stored as given, without the
     * fallback that setRoadName applies.
     */
    public NavigationCommand(int commandID, int commandIndex, String roadName,
            double length)
    {
        this.commandID = commandID;
        this.commandIndex = commandIndex;
        this.roadName = roadName;
        this.length = length;
        commandType = VOICE_COMMAND;
    }

    /**
     * Used for commands without road data, such as the visual ones. There is no setter for
     * commandType, so the type is fixed here or by writing the public field.
     */
    public NavigationCommand(int commandID, int commandIndex, int commmandType)
    {
        this.commandID = commandID;
        this.commandIndex = commandIndex;
        this.roadName = "";
        this.length = 0.0;
        this.commandType = commmandType;
    }

    public int getCommandID()
    {
        return commandID;
    }

    public void setCommandID(int commandID)
    {
        this.commandID = commandID;
    }

    public int getCommandIndex()
    {
        return commandIndex;
    }

    public void setCommandIndex(int commandIndex)
    {
        this.commandIndex = commandIndex;
    }

    public String getRoadName()
    {
        return roadName;
    }

    public void setRoadName(String roadName)
    {
        // A null, empty or whitespace-only name becomes a readable placeholder, so getRoadName
        // never returns null after this setter runs.
        if(roadName == null || roadName.trim().equals(""))
        {
            roadName = "(No Name Road)";
        }
        this.roadName = roadName;
    }

    public double getLength()
    {
        return length;
    }

    public void setLength(double length)
    {
        this.length = length;
    }

    @Override
    public String toString()
    {
        return "Navigation Command-> ID: " + commandID + " Index: "
                + commandIndex + " Roadname: " + roadName + " Lenght: "
                + length + " CommandType: " + commandType;
    }

    public int getCommandType()
    {
        return commandType;
    }
}
