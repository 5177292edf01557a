/*
 * Starts the Unity activity at the highest refresh rate the current resolution allows, and adds
 * Unity command-line flags that place threads on chosen CPU cores. onCreate picks the mode and
 * caches the same-resolution refresh rates in a static list, which getFrameRateList copies out.
 * Core data comes from each core's cpufreq files in sysfs, read by readFileContent and turned from
 * kHz into MHz. Cores are classed by their ratio to the fastest core: 0.85 and above as big, 0.70
 * up to 0.85 as middle. updateUnityCommandLineArguments fills cpuMaxHzList, then appends
 * rendering-thread flags when there is at most one big core and at least one middle core.
 */
package com.bralazo.jump;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.bellefen.fcsdk.unity.UnityActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unity的主页面，负责启动时的刷新率设置和CPU线程配置
 */

public class MainActivity extends UnityActivity
{
    private static final String TAG = "LMD启动打印";
    /**
     * Filled only by onCreate on API level R and above, and cleared there first so a re-created
     * activity does not duplicate entries.
     */
    private static ArrayList<Float> frameRateList = new ArrayList<>();

    //====================================== 外部可访问的刷新率相关的拿取 + 平台适配数据 ======================================

    /**
     * 当前分辨率下支持的刷新率数组
     *
     * @return 当前分辨率下支持的刷新率数组
     */
    public static float[] getFrameRateList()
    {
        // Copies into a primitive array, so callers get a snapshot; the result is empty until
        // onCreate has filled the list.
        float[] result = new float[frameRateList.size()];
        for (int i = 0; i < frameRateList.size(); i++)
        {
            result[i] = frameRateList.get(i);
        }
        return result;
    }

    /**
     * Null until initDeviceCpuInfo runs, which updateUnityCommandLineArguments calls.
     */
    private static int[] cpuMaxHzList = null;
    /**
     * CPU的各个核数的最大频率，所有的频率都除以1000转换成MHZ单位了，数组按频率从小到大排序
     *
     * @return CPU的各个核数的最大频率
     */
    public static int[] getCpuMaxHzList()
    {
        return cpuMaxHzList;
    }

    //====================================== 获取CPU核心数时共用的工具方法 ======================================

    /**
     * 获取可用的 CPU 核心数
     *
     * @return CPU 核心数
     */
    private static int getCpuCount() {
        // Every frequency array below is sized from this processor count, one slot per core number
        // from 0.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 读取 CPU 各核最大频率（MHz）
     *
     * @return int[] - 按频率从小到大排序的各核最大频率数组，读取失败返回 null
     */
    private static int[] getAllCoreMaxFrequencies() {
        int cpuCount = getCpuCount();
        int[] freqArray = new int[cpuCount];
        try {
            for (int i = 0; i < cpuCount; i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                String readStr = readFileContent(path);
                if (readStr == null) {
                    // Stops at the first core with no readable file; later slots stay 0 and, after
                    // sorting, sit at the front of the array.
                    break;
                }
                // cpuinfo_max_freq holds kHz, so dividing by 1000 and truncating gives MHz, e.g.
                // 3187200 becomes 3187; a value that does not parse sends control to the catch and
                // returns null.
                freqArray[i] = (int) (Float.parseFloat(readStr.trim()) / 1000);
            }
            // Sorts ascending, so the largest maximum is always the last element.
            int[] finalArray = Arrays.copyOfRange(freqArray, 0, cpuCount);
            Arrays.sort(finalArray);
            return finalArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取 CPU 各核最大频率（MHz），数组下标即CPU编号，读取不到的核为 0
     *
     * @return int[] - 未排序的各核最大频率数组，解析失败返回 null
     */
    private static int[] getCoreMaxFrequenciesByIndex() {
        int cpuCount = getCpuCount();
        int[] freqArray = new int[cpuCount];
        try {
            for (int i = 0; i < cpuCount; i++) {
                String readStr = readFileContent("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                // Unlike the sorted variant, a missing file skips only that core and leaves its
                // slot at 0, so slot i stays tied to cpu i.
                if (readStr != null) {
                    freqArray[i] = (int) (Float.parseFloat(readStr.trim()) / 1000);
                }
            }
            return freqArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取 CPU 各核实时当前频率（MHz）
     *
     * @return int[] - 按频率从小到大排序的实时频率数组，未读取到的核为 0，解析失败返回 null
     */
    public static int[] getAllCoreCurFrequencies() {
        int cpuCount = getCpuCount();
        int[] curFreqArray = new int[cpuCount];
        try {
            for (int i = 0; i < cpuCount; i++) {
                // scaling_cur_freq is the current frequency in kHz, so results change between
                // calls; as in getAllCoreMaxFrequencies, reading stops at the first missing core
                // and the array is sorted.
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq";
                String readStr = readFileContent(path);
                if (readStr == null) {
                    break;
                }
                curFreqArray[i] = (int) (Float.parseFloat(readStr.trim()) / 1000);
            }
            int[] finalArray = Arrays.copyOfRange(curFreqArray, 0, cpuCount);
            Arrays.sort(finalArray);
            return finalArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 安全读取文件内容（内部复用，不对外暴露）
     *
     * @param filePath 要读取的文件路径
     * @return String - 文件第一行内容，文件不存在或异常返回null
     */
    private static String readFileContent(String filePath) {
        File file = new File(filePath);
        // A missing path and any read error both give null; otherwise only the first line is
        // returned, with the reader closed by try-with-resources.
        if (!file.exists()) return null;

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            return bufferedReader.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据CPU频率数组，拿取最大频率的MHZ
     *
     * @param freqArray int[] - CPU频率数组，必须是单位为MHZ
     * @return int - 此组数据中最大频率
     */
    private static int findMaxFrequency(int[] freqArray) {
        // Starting at 0 means an empty or all-zero array yields 0, which getSatisfyRatioCoreCount
        // checks before dividing.
        int maxValue = 0;
        for (int current : freqArray) {
            if (current > maxValue) {
                maxValue = current;
            }
        }
        return maxValue;
    }

    //====================================== 渲染平衡的核心步骤（1、获取相关的信息，存储、填充数据结构） ======================================

    /**
     * 初始化设备的CPU基本信息，并存储各核最大频率
     *
     * @return 设备的CPU基本信息的列表
     */
    private static CpuInfo[] initDeviceCpuInfo()
    {
        // The sorted maxima are copied into cpuMaxHzList for the Unity side through
        // getCpuMaxHzList.
        int[] allCoreMaxFrequencies = getAllCoreMaxFrequencies();

        //========= 存储CPU各核数频率，方便Unity内的初始化 =========
        cpuMaxHzList = new int[allCoreMaxFrequencies.length];
        for (int i = 0; i < allCoreMaxFrequencies.length; i++)
        {
            cpuMaxHzList[i] = allCoreMaxFrequencies[i];
        }

        // Ratios need per-core slots, so the unsorted by-index read is used here. Example: maxima
        // of 2000, 2400 and 3000 MHz give ratios of about 0.67, 0.8 and 1.0.
        int[] coreFrequencies = getCoreMaxFrequenciesByIndex();
        CpuInfo[] cpuInfos = new CpuInfo[coreFrequencies.length];
        int bigCpuHz = findMaxFrequency(coreFrequencies);
        for (int i = 0; i < coreFrequencies.length; i++)
        {
            int item = coreFrequencies[i];
            //这里是为了方便比例统计，拼装了一层结构化数据
            cpuInfos[i] = new CpuInfo(i, item, bigCpuHz, item / (float) bigCpuHz);
            Log.w(TAG, String.format("当前CPU基本信息：索引：%s，此核最大频率：%sMHz，大核最大频率：%sMHz，比例阈值（此核频率 / 大核频率）：%s", i, item, bigCpuHz, item / (float) bigCpuHz));
        }
        return cpuInfos;
    }

    /**
     * 满足比例阈值要求的核数量
     *
     * @param satisfyRatio float - CPU核心频率比例阈值（如0.5代表核频率/最大核频率≥0.5）
     * @return int - 满足比例阈值的CPU核心数量
     */
    private static int getSatisfyRatioCoreCount(int[] allCoreMaxFrequencies, float satisfyRatio)
    {
        // Example: maxima of 1800, 2400, 3000 and 3200 MHz give ratios of about 0.56, 0.75, 0.94
        // and 1.0, so a threshold of 0.85 counts 2 cores.
        int maxFrequency = findMaxFrequency(allCoreMaxFrequencies);
        if (maxFrequency == 0) return 0;
        int satisfyCount = 0;
        for (int frequency : allCoreMaxFrequencies)
        {
            float ratio = frequency / (float) maxFrequency;
            if (ratio >= satisfyRatio)
            {
                satisfyCount++;
            }
        }
        return satisfyCount;
    }

    /**
     * 是否只有一个大核【0.85算是满足了】，满足线程设置条件
     *
     * @return 是否满足核心操作要求
     */
    private static boolean checkIsOnlyOneBigCore()
    {
        // Reads sysfs again on each call and is true when at most one core reaches 85% of the
        // fastest, so a single top core qualifies but the 3000 and 3200 MHz pair above does not.
        int satisfyCount = getSatisfyRatioCoreCount(getAllCoreMaxFrequencies(), 0.85f);
        return satisfyCount <= 1;
    }

    /**
     * 判断是否满足中核要求
     *
     * @param cpuInfo 待校验CPU核信息
     * @return 是否满足中核要求
     */
    private static boolean checkIsMiddleCore(CpuInfo cpuInfo)
    {
        // The upper bound equals the big-core threshold, so no core is both middle and big; a
        // ratio of 0.8 qualifies, 0.94 does not.
        return cpuInfo.ratio >= 0.70 && cpuInfo.ratio < 0.85;
    }

    /**
     * 找出满足中核要求的CPU索引
     *
     * @return 满足中核要求的CPU索引列表
     */
    private static List<Integer> getMiddleCpuIndexs()
    {
        List<Integer> resultList = new ArrayList<>();
        // Builds the CPU info again on each call, which also rewrites cpuMaxHzList.
        CpuInfo[] cpuInfos = initDeviceCpuInfo();
        for (int i = 0; i < cpuInfos.length; i++)
        {
            CpuInfo item = cpuInfos[i];
            if (checkIsMiddleCore(item))
            {
                // curCpuIndex is the core number as read from sysfs.
                resultList.add(item.curCpuIndex);
            }
        }
        return resultList;
    }

    /**
     * 把CPU索引列表转换成16位的二进制字符串（只保留低8位）
     */
    private static String formatCpuIndexList(List<Integer> indexList)
    {
        // Sets bit n for core n and keeps only cores 0 to 7 through the 0xFF mask; the binary text
        // is then left-padded with zeros to 16 characters. Example: indexes 4 and 5 give 16 plus
        // 32, i.e. 48, shown as 0000000000110000.
        long base = 0;
        for (int i = 0; i < indexList.size(); i++)
        {
            int item = indexList.get(i);
            if (item < 0) continue; // 跳过无效索引
            base |= ((long) (1 << item)) & 0xFF;
        }
        return String.format("%16s", Long.toBinaryString(base)).replace(' ', '0');
    }

    //====================================== 渲染平衡的核心步骤（2、CPU设置本身，包括 启动配置项注入，核心绑定的代码） ======================================

    /**
     * 设置主线程（UnityMain），仅在只有一个大核时生效
     * 大核频率3150MHz以上，直接把主线程绑定到大核；否则降低Unity的CPU容量阈值
     */
    private String setMainThread(String unityCommandLine)
    {
        // The fastest maximum is taken from the end of the sorted array, and that slot's position,
        // length minus one, becomes the affinity bit. Example: 8 cores with a 3200 MHz peak set
        // bit 7.
        if (checkIsOnlyOneBigCore())
        {
            int[] allCoreMaxFrequencies = getAllCoreMaxFrequencies();
            int bigCpuHz = allCoreMaxFrequencies[allCoreMaxFrequencies.length - 1];
            if (bigCpuHz >= 3150)
            {
                unityCommandLine = appendCommandLineArgument(unityCommandLine, "-platform-android-unitymain-priority -19");
                List<Integer> unityMainThreadCpuIndexs = new ArrayList<>();
                unityMainThreadCpuIndexs.add(allCoreMaxFrequencies.length - 1);
                String binaryStr = formatCpuIndexList(unityMainThreadCpuIndexs);
                unityCommandLine = appendCommandLineArgument(unityCommandLine, String.format("-platform-android-unitymain-affinity 0b%s", binaryStr));
                Log.w(TAG, String.format("大核太猛了，频率：%s，直接把主线程设置到大核跑，二进制Key：%s", bigCpuHz, binaryStr));
            }
            else
            {
                // Below 3150 MHz no affinity is set; only the capacity threshold flag is appended.
                unityCommandLine = appendCommandLineArgument(unityCommandLine, "-platform-android-cpucapacity-threshold 716");
                Log.w(TAG, String.format("大核还差点儿，频率：%s，直接降低Unity阈值到0.7", bigCpuHz));
            }
        }
        return unityCommandLine;
    }

    /**
     * 设置渲染线程（GfxDeviceWorker）
     * 只有一个大核，且存在中核，就把渲染线程绑定到中核；否则不做修改
     */
    private String setRenderingThread(String unityCommandLine)
    {
        if (checkIsOnlyOneBigCore())
        {
            // Middle indexes come from the by-index read, so they are core numbers; the flags are
            // added only when there is at least one.
            List<Integer> middleCpuIndexs = getMiddleCpuIndexs();
            //有中核的话，就单独设置去中核吧
            if (middleCpuIndexs.size() > 0)
            {
                unityCommandLine = appendCommandLineArgument(unityCommandLine, "-platform-android-gfxdeviceworker-priority -19");
                String binaryStr = formatCpuIndexList(middleCpuIndexs);
                unityCommandLine = appendCommandLineArgument(unityCommandLine, String.format("-platform-android-gfxdeviceworker-affinity 0b%s", binaryStr));
                Log.w(TAG, String.format("设置渲染线程到中核去，中核数量：%s，二进制Key：%s", middleCpuIndexs.size(), binaryStr));
            }
        }
        return unityCommandLine;
    }

    /**
     * 设置JOB线程（JobWorker）的优先级，亲和性设为any
     */
    private String setJobThread(String unityCommandLine)
    {
        // Added with no CPU check, unlike the main and rendering thread settings.
        unityCommandLine = appendCommandLineArgument(unityCommandLine, "-platform-android-jobworker-priority -9");
        unityCommandLine = appendCommandLineArgument(unityCommandLine, "-platform-android-jobworker-affinity any");
        Log.w(TAG, String.format("设置Job线程到any"));
        return unityCommandLine;
    }

    /**
     * 向命令行追加参数
     *
     */
    private String appendCommandLineArgument(String originalCommandLine, String argumentToAppend)
    {
        // An empty argument leaves the line as it is, and an empty original yields the argument
        // alone, so no leading or doubled space appears.
        if (argumentToAppend == null || argumentToAppend.isEmpty())
        {
            return originalCommandLine;
        }

        if (originalCommandLine == null || originalCommandLine.isEmpty())
        {
            return argumentToAppend;
        }

        return originalCommandLine + " " + argumentToAppend;
    }

    /**
     * 修改Unity命令行启动配置核心方法
     *
     * @param originalCommandLine 原始命令行参数
     * @return 新的命令行参数
     */
    @Override
    protected String updateUnityCommandLineArguments(String originalCommandLine)
    {
        //========= 设置CPU核数配置 + 线程配置 =========
        initDeviceCpuInfo();
        // initDeviceCpuInfo is called only to fill cpuMaxHzList, and its result is discarded; of
        // the thread settings, only the rendering thread ones are applied to the original line.
        return setRenderingThread(originalCommandLine);
    }

    //====================================== 刷新率的赋值 ======================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Activity.getDisplay needs API level R; below it the mode and rate list are left as
            // they are, and startup goes straight to super.onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                Display display = getDisplay();
                if (display == null)
                {
                    // With no display, startup goes on without a mode change or a rate-list
                    // update.
                    super.onCreate(savedInstanceState);
                    return;
                }
                Display.Mode displayMode = display.getMode();
                Window window = getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();

                Display.Mode[] supportedModes = display.getSupportedModes();    //系统支持的刷新率列表

                frameRateList.clear();

                // Starting from the current mode keeps its id when no faster same-resolution mode
                // exists. Example: current 60 Hz with modes at 60, 90 and 120 Hz ends on the 120
                // Hz mode.
                int targetModeID = displayMode.getModeId();
                float targetFrameRate = displayMode.getRefreshRate();
                for (Display.Mode itemMode : supportedModes)
                {
                    //只处理与当前分辨率相同的模式
                    if (itemMode.getPhysicalWidth() == displayMode.getPhysicalWidth() &&
                            itemMode.getPhysicalHeight() == displayMode.getPhysicalHeight())
                    {
                        frameRateList.add(itemMode.getRefreshRate());
                        Log.w(TAG, String.format("支持的刷新率：%s", itemMode.getRefreshRate()));

                        //取刷新率最大的ModeId
                        if (itemMode.getRefreshRate() > targetFrameRate)
                        {
                            targetFrameRate = itemMode.getRefreshRate();
                            targetModeID = itemMode.getModeId();
                            Log.w(TAG, String.format("App启动：找到合适的刷新率了：%s，当前刷新率对应的ModeId为：%s", targetFrameRate, targetModeID));
                        }
                    }
                }
                layoutParams.preferredDisplayModeId = targetModeID;
                window.setAttributes(layoutParams);
                Log.w(TAG, String.format("App启动：启动设置刷新率：%s，ModeId：%s", targetFrameRate, layoutParams.preferredDisplayModeId));
            }
            // Runs after the preferred mode is set, so the window attributes are already in place
            // when the base activity starts.
            super.onCreate(savedInstanceState);
        }
        catch (Exception ex)
        {
            // Any exception here, including one from super.onCreate, is only logged.
            Log.e(TAG, String.format("启动报错：%s", ex.toString()));
        }

    }

    //====================================== 一些通用结构和工具方法 ======================================

    public static class CpuInfo
    {
        public int curCpuIndex;
        /**
         * Holds this core's maximum frequency in MHz from cpuinfo_max_freq, not a live reading;
         * maxCpuHz is the fastest core's maximum.
         */
        public int curCpuHz;
        public int maxCpuHz;
        /**
         * This core's maximum divided by the fastest maximum, from 0 to 1 when readings exist, or
         * NaN if all read 0; checkIsMiddleCore reads it.
         */
        public float ratio;

        public CpuInfo(int curCpuIndex, int curCpuHz, int maxCpuHz, float ratio)
        {
            this.curCpuIndex = curCpuIndex;
            this.curCpuHz = curCpuHz;
            this.maxCpuHz = maxCpuHz;
            this.ratio = ratio;
        }
    }
}
